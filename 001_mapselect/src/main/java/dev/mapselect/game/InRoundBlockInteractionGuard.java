/*
 * Registers a block-use callback that returns field_5814 when the used block is registered as
 * supplementaries:doormat during an ACTIVE game, and field_5811 otherwise, including in worlds
 * with no game component.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class InRoundBlockInteractionGuard {
    private static final class_2960 SUPPLEMENTARIES_DOORMAT =
            class_2960.method_60655("supplementaries", "doormat");

    private InRoundBlockInteractionGuard() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
            if (game == null || game.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
                return class_1269.field_5811;
            }

            // Matching by registry id needs no compile-time reference to that mod; if no block has
            // this id, the check never matches.
            class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(hitResult.method_17777()).method_26204());
            if (SUPPLEMENTARIES_DOORMAT.equals(blockId)) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });
    }
}
