// Stand-in for Minecraft's EntityVelocityUpdateS2CPacket (intermediary class_2734): an entity's velocity, for clients.
package net.minecraft;

import java.util.UUID;

public record class_2734(UUID entity, class_243 velocity) implements class_2596<class_2602> {
    public class_2734(class_1297 entity) {
        this(entity.method_5667(), entity.method_18798());
    }
}
