/*
 * Sends a Guardian Angel shield use request with no fields; the codec writes no bytes and the
 * decoder returns a fresh instance, so the ID alone identifies the message.
 */
package dev.mapselect.network.role.guardian;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record GuardianAngelShieldUsePayload() implements class_8710 {
    public static final class_8710.class_9154<GuardianAngelShieldUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "guardian_angel_shield_use"));
    public static final class_9139<class_2540, GuardianAngelShieldUsePayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> new GuardianAngelShieldUsePayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
