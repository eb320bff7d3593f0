/*
 * Carries an overlay name and a duration in ticks under gexpress:test_overlay. The name is capped
 * at 32 on both write and read, and the duration follows it as an int.
 */
package dev.mapselect.network.game;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TestOverlayPayload(String overlay, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<TestOverlayPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "test_overlay"));

    public static final class_9139<class_2540, TestOverlayPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10788(value.overlay(), 32);
                buf.method_53002(value.durationTicks());
            },
            buf -> new TestOverlayPayload(buf.method_10800(32), buf.readInt()));

    /**
     * A null name becomes "clear" and a negative duration becomes 0, e.g. -20 gives 0.
     */
    public TestOverlayPayload {
        overlay = overlay == null ? "clear" : overlay;
        durationTicks = Math.max(0, durationTicks);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
