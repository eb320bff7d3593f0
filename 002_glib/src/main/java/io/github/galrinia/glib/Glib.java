package io.github.galrinia.glib;

import io.github.galrinia.glib.network.RoomLibraryNetworking;
import io.github.galrinia.glib.network.RoomOverlayNetworking;
import io.github.galrinia.glib.room.RoomRuntime;

import net.fabricmc.api.ModInitializer;

/**
 * G'Lib's main entrypoint. It runs on both sides before any client entrypoint, so the payload
 * types are known to the client as well.
 */
public final class Glib implements ModInitializer {
    @Override
    public void onInitialize() {
        RoomLibraryNetworking.registerPayloads();
        RoomOverlayNetworking.registerPayloads();
        RoomRuntime.register();
    }
}
