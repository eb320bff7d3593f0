/*
 * Carries a single target UUID under the id gexpress:vulture_digest.
 */
package dev.mapselect.network.role.pelican;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VultureDigestPayload(UUID targetId) implements class_8710 {
    public static final class_8710.class_9154<VultureDigestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "vulture_digest"));
    /**
     * The UUID is written and read directly with no presence flag before it, so the reader always
     * produces a UUID and never null.
     */
    public static final class_9139<class_2540, VultureDigestPayload> CODEC = class_9139.method_56438((value, buf) ->
            buf.method_10797(value.targetId()), buf -> new VultureDigestPayload(buf.method_10790()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
