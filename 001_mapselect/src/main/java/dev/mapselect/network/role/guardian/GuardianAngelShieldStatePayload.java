/*
 * Sends a map from target UUID to an integer per target by writing the entry count and then each
 * UUID with its value. The decoder rebuilds the map, and the constructor stores an unmodifiable
 * copy, which Map.copyOf builds with no guaranteed iteration order.
 */
package dev.mapselect.network.role.guardian;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record GuardianAngelShieldStatePayload(Map<UUID, Integer> shieldedTargets) implements class_8710 {
    public static final class_8710.class_9154<GuardianAngelShieldStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "guardian_angel_shield_state"));
    public static final class_9139<class_2540, GuardianAngelShieldStatePayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_53002(payload.shieldedTargets().size());
        for (Map.Entry<UUID, Integer> entry : payload.shieldedTargets().entrySet()) {
            buf.method_10797(entry.getKey());
            // Negative values are sent as 0, so -3 goes out as 0, and the decoder clamps again on
            // read.
            buf.method_53002(Math.max(0, entry.getValue()));
        }
    }, buf -> {
        // A negative size skips the loop and yields an empty map, and a repeated UUID keeps the
        // later value.
        int size = Math.max(0, buf.readInt());
        Map<UUID, Integer> targets = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            targets.put(buf.method_10790(), Math.max(0, buf.readInt()));
        }
        return new GuardianAngelShieldStatePayload(targets);
    });

    public GuardianAngelShieldStatePayload {
        shieldedTargets = shieldedTargets == null ? Map.of() : Map.copyOf(shieldedTargets);
    }

    public static GuardianAngelShieldStatePayload clear() {
        return new GuardianAngelShieldStatePayload(Map.of());
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
