/*
 * Carries one snapshot of movement input: sideways and forward axes, plus ascending, descending
 * and sprinting flags. The encoder writes both floats and then the three booleans. The decoder
 * reads them in that order straight into the constructor, which sanitizes the two axes for sent
 * and received values alike.
 */
package dev.mapselect.network.role.covenant;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CovenantBatMovementPayload(
                float sideways,
                float forward,
                boolean ascending,
                boolean descending,
                boolean sprinting) implements class_8710 {
        public static final class_8710.class_9154<CovenantBatMovementPayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "covenant_bat_movement"));
        public static final class_9139<class_2540, CovenantBatMovementPayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {
                                                // The axes come first, sideways before forward.
                                                // Swapping the order on only one side would mix up
                                                // the two values.
                                                buf.method_52941(payload.sideways());
                                                buf.method_52941(payload.forward());
                                                buf.method_52964(payload.ascending());
                                                buf.method_52964(payload.descending());
                                                buf.method_52964(payload.sprinting());
                                        },
                                        buf -> {
                                                // The reading order matches the writer: two floats,
                                                // then ascending, descending and sprinting.
                                                return new CovenantBatMovementPayload(buf.readFloat(),
                                                                                buf.readFloat(),
                                                                                buf.readBoolean(),
                                                                                buf.readBoolean(),
                                                                                buf.readBoolean());
                                        });

        public CovenantBatMovementPayload {
                // NaN and infinite axes are replaced by 0 before they reach
                // class_3532.method_15363. Finite values are passed to it with bounds -1 and 1,
                // for sideways here and for forward on the next line.
                sideways = Float.isFinite(sideways) ? class_3532.method_15363(sideways, -1.0F, 1.0F) : 0.0F;
                forward = Float.isFinite(forward) ? class_3532.method_15363(forward, -1.0F, 1.0F) : 0.0F;
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
