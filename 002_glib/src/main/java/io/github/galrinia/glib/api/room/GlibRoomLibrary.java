/*
 * Keeps an in-memory view of the folder's rooms that only refresh replaces. save writes a
 * temporary file, moves it onto the room's id file and then calls refresh, so saved rooms reach
 * the maps and the listeners the same way as edits made outside the program. refresh lists the
 * files, reuses cached reads for unchanged files and parses the others with fromJson. It then
 * swaps rooms, files and readFiles together under the object lock and diffs the old ids against
 * the new ones to build the ChangeSet. toJson and fromJson are the file format pair; their helpers
 * turn a missing key into an IOException that names it.
 */
package io.github.galrinia.glib.api.room;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * The rooms kept as files in one folder: each room is a JSON file named after its id. refresh
 * re-reads only files whose size, time or identity changed since the last read; a file that cannot
 * be read as a room goes into the change set's errors once, and the rest still load. Listeners hear
 * of every refresh, including the one inside save, that adds, updates or removes rooms.
 */
public final class GlibRoomLibrary {
    /**
     * Used both to pick files when listing and to name the file save writes, so only files with
     * this suffix are ever read as rooms.
     */
    private static final String EXTENSION = ".json";

    private final Path directory;
    /**
     * Sorted by the id string, which is what gives rooms() its id order.
     */
    private final Map<RoomId, VirtualRoom> rooms = new TreeMap<>(Comparator.comparing(RoomId::value));
    /**
     * The file each room was taken from, compared on the next refresh to mark a room updated when
     * a different file now supplies it.
     */
    private final Map<RoomId, Path> files = new HashMap<>();
    /**
     * Cache from the last scan keyed by path; failed reads are kept too (room null, error set), so
     * an unchanged broken file is neither parsed nor reported again.
     */
    private final Map<Path, ReadFile> readFiles = new HashMap<>();
    /**
     * Copy-on-write so listen can add a listener while refresh iterates the list outside the lock.
     */
    private final List<Consumer<ChangeSet>> listeners = new CopyOnWriteArrayList<>();

    public GlibRoomLibrary(Path directory) {
        this.directory = Objects.requireNonNull(directory, "directory");
    }

    public Path directory() {
        return directory;
    }

    /**
     * The getters share the object lock with refresh, so they never see the three maps halfway
     * through a swap.
     */
    public synchronized int size() {
        return rooms.size();
    }

    /** The rooms in id order, as of the last refresh. */
    public synchronized Collection<VirtualRoom> rooms() {
        // A snapshot: a later refresh does not change what the caller already holds, and the
        // caller cannot modify it.
        return List.copyOf(rooms.values());
    }

    public synchronized Optional<VirtualRoom> find(RoomId id) {
        return Optional.ofNullable(rooms.get(id));
    }

    public void listen(Consumer<ChangeSet> listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    /** Writes the room's file, replacing any earlier version at once, then refreshes. */
    public ChangeSet save(VirtualRoom room) throws IOException {
        // Lets the first save succeed before the folder exists.
        Files.createDirectories(directory);
        // Created in the target folder so the move below stays on one file system.
        Path temporary = Files.createTempFile(directory, room.id().value(), ".tmp");
        try {
            Files.writeString(temporary, toJson(room));
            // With ATOMIC_MOVE a reader sees either the old file or the new one, never a
            // half-written file; if the file system cannot move atomically, Files.move throws and
            // the save fails.
            Files.move(temporary, directory.resolve(room.id().value() + EXTENSION),
                    StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // After a successful move the temporary path is gone and this does nothing; after a
            // failed write or move it removes the leftover file.
            Files.deleteIfExists(temporary);
        }
        return refresh();
    }

    public ChangeSet refresh() throws IOException {
        ChangeSet changes;
        // Scanning and swapping happen under one lock, so two refreshes cannot interleave their
        // reads and swaps.
        synchronized (this) {
            List<Path> found = new ArrayList<>();
            // A missing folder yields no files, so every known room is reported as removed.
            if (Files.isDirectory(directory)) {
                try (Stream<Path> listing = Files.list(directory)) {
                    // Files ending in .tmp from save and directories whose names end in .json are
                    // skipped; sorting fixes the read order.
                    listing.filter(file -> file.getFileName().toString().endsWith(EXTENSION) && Files.isRegularFile(file))
                            .sorted().forEach(found::add);
                }
            }
            Map<Path, String> errors = new LinkedHashMap<>();
            Map<Path, ReadFile> nowRead = new HashMap<>();
            Set<RoomId> reread = new LinkedHashSet<>();
            for (Path file : found) {
                // If a file vanishes after listing, this throws out of refresh before the swap, so
                // the maps keep their previous state.
                BasicFileAttributes attributes = Files.readAttributes(file, BasicFileAttributes.class);
                ReadFile previous = readFiles.get(file);
                if (previous != null && previous.sameAs(attributes)) {
                    nowRead.put(file, previous);
                    continue;
                }
                ReadFile read;
                try {
                    read = new ReadFile(attributes, fromJson(Files.readString(file)), null);
                    // Ids parsed anew this time; a room whose file changed in place is marked
                    // updated even though its path is unchanged.
                    reread.add(read.room().id());
                } catch (IOException | RuntimeException exception) {
                    read = new ReadFile(attributes, null, message(exception));
                    errors.put(file, read.error());
                }
                nowRead.put(file, read);
            }

            Map<RoomId, VirtualRoom> nowRooms = new LinkedHashMap<>();
            Map<RoomId, Path> nowFiles = new HashMap<>();
            // nowRead is a HashMap, so it is sorted by path to make duplicate ids resolve the same
            // way every time: if a.json and b.json both hold id hall, a.json wins and b.json gets
            // the error "already used by a.json".
            for (Map.Entry<Path, ReadFile> entry : nowRead.entrySet().stream().sorted(Map.Entry.comparingByKey()).toList()) {
                VirtualRoom room = entry.getValue().room();
                if (room == null) continue;
                Path other = nowFiles.putIfAbsent(room.id(), entry.getKey());
                if (other != null) {
                    errors.put(entry.getKey(), "Room id '" + room.id() + "' is already used by " + other.getFileName());
                    continue;
                }
                nowRooms.put(room.id(), room);
            }

            Set<RoomId> added = new LinkedHashSet<>();
            Set<RoomId> updated = new LinkedHashSet<>();
            // removed starts as every previous id and loses each id still present.
            Set<RoomId> removed = new LinkedHashSet<>(rooms.keySet());
            removed.removeAll(nowRooms.keySet());
            for (RoomId id : nowRooms.keySet()) {
                if (!rooms.containsKey(id)) {
                    added.add(id);
                } else if (reread.contains(id) || !nowFiles.get(id).equals(files.get(id))) {
                    updated.add(id);
                }
            }
            // Replacing all three maps together keeps them describing one scan; paths that
            // disappeared drop out of the cache here.
            rooms.clear();
            rooms.putAll(nowRooms);
            files.clear();
            files.putAll(nowFiles);
            readFiles.clear();
            readFiles.putAll(nowRead);
            // Set.copyOf makes the sets unmodifiable, but their iteration order is unspecified, so
            // it does not follow id order.
            changes = new ChangeSet(Set.copyOf(added), Set.copyOf(updated), Set.copyOf(removed), Map.copyOf(errors));
        }
        // A refresh that only found errors reaches no listener; the caller still gets those errors
        // in the returned set. Listeners run after the lock is released.
        if (!changes.added().isEmpty() || !changes.updated().isEmpty() || !changes.removed().isEmpty()) {
            for (Consumer<ChangeSet> listener : listeners) {
                listener.accept(changes);
            }
        }
        return changes;
    }

    private static String message(Exception exception) {
        // Some exceptions carry no message, for example a bare NullPointerException; the simple
        // class name is used then.
        return exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
    }

    /**
     * A room as JSON: id, name, size [width, height, depth], metadata, blocks (pos, block,
     * properties, nbt in Base64) and markers (id, kind, pos, yaw, pitch, extra).
     */
    public static String toJson(VirtualRoom room) {
        JsonObject json = new JsonObject();
        json.addProperty("id", room.id().value());
        json.addProperty("name", room.displayName());
        json.add("size", triple(room.dimensions().width(), room.dimensions().height(), room.dimensions().depth()));
        json.add("metadata", strings(room.metadata()));
        JsonArray blocks = new JsonArray();
        for (RoomBlock block : room.blocks()) {
            JsonObject entry = new JsonObject();
            entry.add("pos", triple(block.position().x(), block.position().y(), block.position().z()));
            entry.addProperty("block", block.blockId());
            // Empty properties are left out, and fromJson reads a missing properties object as an
            // empty map, so the stored block comes back the same.
            if (!block.properties().isEmpty()) entry.add("properties", strings(block.properties()));
            // JSON has no byte type, so the NBT is written as a Base64 string.
            block.blockEntityNbt().ifPresent(nbt -> entry.addProperty("nbt", Base64.getEncoder().encodeToString(nbt)));
            blocks.add(entry);
        }
        json.add("blocks", blocks);
        JsonArray markers = new JsonArray();
        for (RoomMarker marker : room.markers()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", marker.id());
            entry.addProperty("kind", marker.kind().name());
            entry.add("pos", triple(marker.position().x(), marker.position().y(), marker.position().z()));
            entry.addProperty("yaw", marker.yaw());
            entry.addProperty("pitch", marker.pitch());
            if (!marker.extra().isEmpty()) entry.add("extra", strings(marker.extra()));
            markers.add(entry);
        }
        json.add("markers", markers);
        return json.toString();
    }

    /** Reads what toJson wrote; anything missing or out of the rooms' limits throws. */
    public static VirtualRoom fromJson(String text) throws IOException {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            int[] size = triple(json, "size");
            VirtualRoom.Builder builder = VirtualRoom.builder(RoomId.of(string(json, "id")), string(json, "name"),
                    RoomCoordinateSystem.fromInclusiveCorners(0, 0, 0, size[0] - 1, size[1] - 1, size[2] - 1));
            strings(json, "metadata").forEach(builder::metadata);
            for (JsonElement element : array(json, "blocks")) {
                JsonObject block = element.getAsJsonObject();
                int[] pos = triple(block, "pos");
                byte[] nbt = block.has("nbt") ? Base64.getDecoder().decode(string(block, "nbt")) : null;
                builder.block(new RoomBlock(new RoomPosition(pos[0], pos[1], pos[2]), string(block, "block"),
                        strings(block, "properties"), nbt));
            }
            for (JsonElement element : array(json, "markers")) {
                JsonObject marker = element.getAsJsonObject();
                int[] pos = triple(marker, "pos");
                // RoomId.of and Kind.valueOf throw IllegalArgumentException, which is not wrapped
                // here; refresh's RuntimeException catch records it as the file's error.
                builder.marker(new RoomMarker(string(marker, "id"), RoomMarker.Kind.valueOf(string(marker, "kind")),
                        new RoomPosition(pos[0], pos[1], pos[2]), marker.get("yaw").getAsFloat(),
                        marker.get("pitch").getAsFloat(), strings(marker, "extra")));
            }
            return builder.build();
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException exception) {
            throw new IOException("Not a room archive: " + message(exception), exception);
        }
    }

    private static JsonArray triple(int a, int b, int c) {
        JsonArray array = new JsonArray();
        array.add(a);
        array.add(b);
        array.add(c);
        return array;
    }

    private static int[] triple(JsonObject json, String key) throws IOException {
        JsonArray array = array(json, key);
        // Any count other than three, including an empty array, is rejected before any index is
        // read.
        if (array.size() != 3) throw new IOException("'" + key + "' must hold three numbers");
        return new int[]{array.get(0).getAsInt(), array.get(1).getAsInt(), array.get(2).getAsInt()};
    }

    private static JsonObject strings(Map<String, String> values) {
        JsonObject object = new JsonObject();
        values.forEach(object::addProperty);
        return object;
    }

    private static Map<String, String> strings(JsonObject json, String key) {
        Map<String, String> values = new LinkedHashMap<>();
        if (json.has(key)) {
            // Every value must be a JSON primitive; a nested object or array makes getAsString
            // throw, and fromJson wraps that.
            json.getAsJsonObject(key).entrySet().forEach(entry -> values.put(entry.getKey(), entry.getValue().getAsString()));
        }
        return values;
    }

    private static String string(JsonObject json, String key) throws IOException {
        // Checking first gives a message naming the key instead of a NullPointerException.
        if (!json.has(key)) throw new IOException("Missing '" + key + "'");
        return json.get(key).getAsString();
    }

    private static JsonArray array(JsonObject json, String key) throws IOException {
        if (!json.has(key)) throw new IOException("Missing '" + key + "'");
        return json.getAsJsonArray(key);
    }

    private record ReadFile(BasicFileAttributes attributes, VirtualRoom room, String error) {
        boolean sameAs(BasicFileAttributes now) {
            // fileKey may be null on some file systems; Objects.equals treats two nulls as equal,
            // and then size and modification time alone decide.
            return now.size() == attributes.size() && now.lastModifiedTime().equals(attributes.lastModifiedTime())
                    && Objects.equals(now.fileKey(), attributes.fileKey());
        }
    }

    /**
     * What one refresh changed: rooms added, updated and removed, and the files that could not be
     * read, with why.
     */
    public record ChangeSet(Set<RoomId> added, Set<RoomId> updated, Set<RoomId> removed, Map<Path, String> errors) {
    }
}
