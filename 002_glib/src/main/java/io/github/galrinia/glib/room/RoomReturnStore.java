/*
 * Keeps every player's return point in an in-memory Properties map that open loads from disk, and
 * rewrites the whole file after each put and after each clear that removed something. put, find
 * and clear are synchronized on the store, so changes to the map and the file writes never
 * interleave. find parses back the six keys that put writes.
 */
package io.github.galrinia.glib.room;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * The crash-recovery journal of return points: a Properties file with the keys
 * {@code <uuid>.world}, {@code .x}, {@code .y}, {@code .z}, {@code .yaw} and {@code .pitch}. Each
 * change is written to a new file, forced to disk and moved over the old one, so a crash leaves
 * either the old journal or the new one.
 */
final class RoomReturnStore {
    /**
     * The six key suffixes that put writes; clear removes exactly these for one player.
     */
    private static final String[] FIELDS = {"world", "x", "y", "z", "yaw", "pitch"};

    private final Path file;
    private final Properties entries = new Properties();

    private RoomReturnStore(Path file) {
        this.file = file;
    }

    static RoomReturnStore open(Path file) throws IOException {
        RoomReturnStore store = new RoomReturnStore(file);
        Files.createDirectories(file.getParent());
        // A missing file is an empty journal; nothing is written until the first change.
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                store.entries.load(reader);
            }
        }
        return store;
    }

    synchronized void put(UUID playerId, RoomSessionState.ReturnPoint point) throws IOException {
        String key = playerId.toString();
        entries.setProperty(key + ".world", point.world().method_29177().toString());
        // Double.toString round-trips exactly through Double.parseDouble in find, so a restored
        // position matches the saved one.
        entries.setProperty(key + ".x", Double.toString(point.position().field_1352));
        entries.setProperty(key + ".y", Double.toString(point.position().field_1351));
        entries.setProperty(key + ".z", Double.toString(point.position().field_1350));
        entries.setProperty(key + ".yaw", Float.toString(point.yaw()));
        entries.setProperty(key + ".pitch", Float.toString(point.pitch()));
        // All six keys are set before the write, so the file never holds half of this entry; if
        // the write throws, the map still keeps the new point.
        write();
    }

    /** The player's return point; empty when there is none or it cannot be read. */
    synchronized Optional<RoomSessionState.ReturnPoint> find(UUID playerId) {
        String key = playerId.toString();
        try {
            class_2960 world = class_2960.method_12829(entries.getProperty(key + ".world", ""));
            // A world value that the identifier parse rejects counts as no return point.
            if (world == null) {
                return Optional.empty();
            }
            return Optional.of(new RoomSessionState.ReturnPoint(class_5321.method_29179(class_7924.field_41223, world),
                    new class_243(Double.parseDouble(entries.getProperty(key + ".x")),
                            Double.parseDouble(entries.getProperty(key + ".y")),
                            Double.parseDouble(entries.getProperty(key + ".z"))),
                    Float.parseFloat(entries.getProperty(key + ".yaw")), Float.parseFloat(entries.getProperty(key + ".pitch"))));
        } catch (NullPointerException | NumberFormatException malformed) {
            return Optional.empty();
        }
    }

    synchronized void clear(UUID playerId) throws IOException {
        boolean removed = false;
        for (String field : FIELDS) {
            removed |= entries.remove(playerId + "." + field) != null;
        }
        // Clearing a player who has no entry removes nothing and skips the disk write.
        if (removed) {
            write();
        }
    }

    private void write() throws IOException {
        // The temporary file sits beside the target, so the move stays on one file system, which
        // ATOMIC_MOVE needs.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        // TRUNCATE_EXISTING discards any .tmp file left behind by an earlier write that failed.
        try (FileChannel channel = FileChannel.open(temporary, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING)) {
            OutputStream output = Channels.newOutputStream(channel);
            entries.store(output, "G'Lib virtual-room return points");
            output.flush();
            // force(true) flushes the content and metadata to storage before the rename, so after
            // a crash the moved file is complete.
            channel.force(true);
        }
        // ATOMIC_MOVE makes the swap all-or-nothing; where the file system cannot do it,
        // Files.move throws instead of copying.
        Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
