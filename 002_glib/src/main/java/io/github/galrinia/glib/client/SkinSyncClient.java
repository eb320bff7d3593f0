package io.github.galrinia.glib.client;

/**
 * Receives the skins the server syncs. Neither part has a skin payload, so no receiver is
 * registered.
 */
public final class SkinSyncClient {
    private SkinSyncClient() {
    }

    public static void registerReceiver() {
    }
}
