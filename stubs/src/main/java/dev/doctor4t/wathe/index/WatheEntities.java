// Stand-in for the game mod's entity types: the body a dead player leaves.
package dev.doctor4t.wathe.index;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class WatheEntities {
    public static final class_1299<PlayerBodyEntity> PLAYER_BODY = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("wathe", "player_body"),
            class_1299.class_1300.<PlayerBodyEntity>method_5903(PlayerBodyEntity::new, class_1311.field_17715).method_17687(0.6F, 0.4F).method_5905("player_body"));

    static {
        FabricDefaultAttributeRegistry.register(PLAYER_BODY, class_1309.method_26827());
    }

    private WatheEntities() {
    }
}
