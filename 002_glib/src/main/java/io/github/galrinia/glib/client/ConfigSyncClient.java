package io.github.galrinia.glib.client;

/**
 * Receives G'Lib settings the server syncs. Neither part has a G'Lib config payload, so no
 * receiver is registered.
 */
public final class ConfigSyncClient {
    private ConfigSyncClient() {
    }

    public static void registerReceiver() {
    }
}
