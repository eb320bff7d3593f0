package io.github.galrinia.glib.client;

/**
 * Receives the timer the server syncs, for GlibTimerHud. Neither part has a timer payload, so no
 * receiver is registered.
 */
public final class TimerSyncClient {
    private TimerSyncClient() {
    }

    public static void registerReceiver() {
    }
}
