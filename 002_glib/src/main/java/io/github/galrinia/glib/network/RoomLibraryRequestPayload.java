package io.github.galrinia.glib.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * A client asks for the room library again; the server answers with RoomLibrarySyncPayload pages.
 * It carries nothing.
 */
public record RoomLibraryRequestPayload() implements class_8710 {
    public static final class_8710.class_9154<RoomLibraryRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("glib", "room_library_request"));
    public static final class_9139<class_9129, RoomLibraryRequestPayload> CODEC =
            class_9139.method_56431(new RoomLibraryRequestPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
