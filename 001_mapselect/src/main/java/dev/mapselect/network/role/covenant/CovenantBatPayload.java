/*
 * Carries no fields. The codec writes nothing and reads nothing, so the gexpress:covenant_bat ID
 * alone tells the receiver which message arrived.
 */
package dev.mapselect.network.role.covenant;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CovenantBatPayload() implements class_8710 {
        public static final class_8710.class_9154<CovenantBatPayload> ID =
                        new class_8710.class_9154(class_2960.method_60655("gexpress", "covenant_bat"));
        public static final class_9139<class_2540, CovenantBatPayload> CODEC =
                        class_9139.method_56438(
                                        (payload, buf) -> {},
                                        buf -> new CovenantBatPayload());

        /**
         * Every instance reports the same static ID, since the record holds no state.
         */
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
                return ID;
        }
}
