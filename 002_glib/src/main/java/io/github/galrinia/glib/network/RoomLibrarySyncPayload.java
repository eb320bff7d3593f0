package io.github.galrinia.glib.network;

import io.github.galrinia.glib.api.room.RoomId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RoomLibrarySyncPayload(long revision, int pageIndex, int pageCount, int totalRooms, boolean truncated,
                                     List<Entry> rooms)
        implements class_8710 {
    public static final class_8710.class_9154<RoomLibrarySyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("glib", "room_library_sync"));
    public static final class_9139<class_9129, RoomLibrarySyncPayload> CODEC = class_9139.method_56438(
            RoomLibrarySyncPayload::write, RoomLibrarySyncPayload::new
    );
    public static final int MAX_ENTRIES_PER_PAGE = 512;
    public static final int MAX_PAGES = 32;

    public RoomLibrarySyncPayload {
        rooms = List.copyOf(rooms);
        if (pageCount < 1 || pageCount > MAX_PAGES || pageIndex < 0 || pageIndex >= pageCount
                || totalRooms < rooms.size() || rooms.size() > MAX_ENTRIES_PER_PAGE) {
            throw new IllegalArgumentException("Invalid virtual-room summary page");
        }
    }

    private RoomLibrarySyncPayload(class_9129 buffer) {
        this(
                buffer.method_10792(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.method_10816(),
                buffer.readBoolean(),
                readEntries(buffer)
        );
    }

    private void write(class_9129 buffer) {
        buffer.method_10791(revision);
        buffer.method_10804(pageIndex);
        buffer.method_10804(pageCount);
        buffer.method_10804(totalRooms);
        buffer.method_52964(truncated);
        buffer.method_10804(rooms.size());
        for (Entry entry : rooms) {
            buffer.method_10788(entry.id(), 64);
            buffer.method_10788(entry.name(), 1024);
            buffer.method_10804(entry.width());
            buffer.method_10804(entry.height());
            buffer.method_10804(entry.depth());
            buffer.method_10804(entry.blockCount());
            buffer.method_10804(entry.markerCount());
        }
    }

    private static List<Entry> readEntries(class_9129 buffer) {
        int count = buffer.method_10816();
        if (count < 0 || count > MAX_ENTRIES_PER_PAGE) {
            throw new IllegalArgumentException("Invalid virtual-room summary count: " + count);
        }
        List<Entry> entries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            entries.add(new Entry(buffer.method_10800(64), buffer.method_10800(1024), buffer.method_10816(),
                    buffer.method_10816(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816()));
        }
        return List.copyOf(entries);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    public record Entry(String id, String name, int width, int height, int depth, int blockCount, int markerCount) {
        public Entry {
            id = RoomId.of(id).value();
            Objects.requireNonNull(name, "name");
            if (name.length() > 256 || name.indexOf('\u0000') >= 0) {
                throw new IllegalArgumentException("Invalid virtual-room display name");
            }
            if (width < 1 || width > 256
                    || height < 1 || height > 256
                    || depth < 1 || depth > 256
                    || (long) width * height * depth > 262144L
                    || blockCount < 0 || blockCount > 2000000
                    || markerCount < 0 || markerCount > 16384) {
                throw new IllegalArgumentException("Invalid virtual-room summary values");
            }
        }
    }
}
