/*
 * Sends a target UUID and a role path string, written and read back in that order.
 */
package dev.mapselect.network.role.doomsayer;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DoomsayerGuessPayload(UUID targetId, String rolePath) implements class_8710 {
    public static final class_8710.class_9154<DoomsayerGuessPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "doomsayer_guess"));
    public static final class_9139<class_2540, DoomsayerGuessPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_10797(payload.targetId());
        // The encoder and decoder both pass 96 for the string, so the two values must stay equal.
        buf.method_10788(payload.rolePath(), 96);
    }, buf -> new DoomsayerGuessPayload(buf.method_10790(), buf.method_10800(96)));

    /**
     * A null rolePath becomes an empty string, so the encoder never receives null, whether the
     * payload was built locally or decoded.
     */
    public DoomsayerGuessPayload {
        rolePath = rolePath == null ? "" : rolePath;
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
