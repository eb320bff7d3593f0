/*
 * Carries an optional target UUID for a painter use on a player, under the id
 * gexpress:painter_player_use.
 */
package dev.mapselect.network.role.painter;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PainterPlayerUsePayload(UUID targetId) implements class_8710 {
    public static final class_8710.class_9154<PainterPlayerUsePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "painter_player_use"));
    public static final class_9139<class_2540, PainterPlayerUsePayload> CODEC = class_9139.method_56438((value, buf) -> {
        // The leading boolean records whether a UUID follows, so a null target costs one flag byte
        // and decodes back to null rather than to any UUID value.
        buf.method_52964(value.targetId() != null);
        if (value.targetId() != null) {
            buf.method_10797(value.targetId());
        }
    }, buf -> new PainterPlayerUsePayload(buf.readBoolean() ? buf.method_10790() : null));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
