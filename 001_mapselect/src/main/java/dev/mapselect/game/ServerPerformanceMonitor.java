/*
 * Measures the time between the ends of consecutive server ticks and keeps a smoothed average of
 * it, along with a count of gaps of 250 ms or more. Gaps that long log a warning, at most one per
 * 30 seconds. register hooks reset to server start and tick to the end of every server tick. All
 * state is static, and the three public accessors read it.
 */
package dev.mapselect.game;

import dev.mapselect.MapSelect;

import java.util.Locale;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public final class ServerPerformanceMonitor {
    private static final double WARN_TICK_MS = 250.0;
    /**
     * 30 seconds in nanoseconds.
     */
    private static final long WARN_COOLDOWN_NANOS = 30_000_000_000L;

    /**
     * Zero means no tick has been seen since reset, so the next tick only records its time.
     */
    private static long lastTickNanos;
    private static long lastWarnNanos;
    /**
     * Starts at 50 ms, which rollingTps turns into 20 TPS.
     */
    private static double rollingTickMs = 50.0;
    private static int spikeCount;

    private ServerPerformanceMonitor() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> reset());
        ServerTickEvents.END_SERVER_TICK.register(ServerPerformanceMonitor::tick);
    }

    private static void reset() {
        lastTickNanos = 0L;
        lastWarnNanos = 0L;
        rollingTickMs = 50.0;
        spikeCount = 0;
    }

    private static void tick(MinecraftServer server) {
        long now = System.nanoTime();
        if (lastTickNanos != 0L) {
            double tickMs = (now - lastTickNanos) / 1_000_000.0;
            // Moving average with a weight of 0.05. For example, an average of 50 ms followed by
            // one 250 ms gap gives 47.5 + 12.5 = 60 ms.
            rollingTickMs = rollingTickMs * 0.95 + tickMs * 0.05;
            if (tickMs >= WARN_TICK_MS) {
                spikeCount++;
                // Spikes inside the cooldown are still counted, and the next logged warning
                // reports the total.
                if (now - lastWarnNanos >= WARN_COOLDOWN_NANOS) {
                    MapSelect.LOGGER.warn("Server tick interval spike: {} ms (rolling avg {} ms, approx {} TPS, spikes {}).",
                            format(tickMs), format(rollingTickMs), format(rollingTps()), spikeCount);
                    lastWarnNanos = now;
                }
            }
        }
        lastTickNanos = now;
    }

    public static double rollingTickMs() {
        return rollingTickMs;
    }

    public static double rollingTps() {
        // An average of 60 ms gives 16.7 TPS, and averages under 50 ms are capped at 20. The floor
        // of 1 ms keeps the division finite.
        return Math.min(20.0, 1000.0 / Math.max(1.0, rollingTickMs));
    }

    public static int spikeCount() {
        return spikeCount;
    }

    private static String format(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
