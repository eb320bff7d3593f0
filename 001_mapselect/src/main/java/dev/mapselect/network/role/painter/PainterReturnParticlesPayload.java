/*
 * Carries a position as three doubles and a colour int, written and read in the order x, y, z,
 * colour.
 */
package dev.mapselect.network.role.painter;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PainterReturnParticlesPayload(double x, double y, double z, int color) implements class_8710 {
    public static final class_8710.class_9154<PainterReturnParticlesPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "painter_return_particles"));
    public static final class_9139<class_2540, PainterReturnParticlesPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_52940(value.x());
        buf.method_52940(value.y());
        buf.method_52940(value.z());
        buf.method_53002(value.color());
    }, buf -> new PainterReturnParticlesPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt()));

    /**
     * This runs both when building locally and when decoding, and keeps only the low 24 bits of
     * the colour; for example 0xFF336699 becomes 0x336699.
     */
    public PainterReturnParticlesPayload {
        color &= 0xFFFFFF;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
