/*
 * Registers a block-use callback that, when world.field_9236 is false and the world's game status
 * is ACTIVE, answers field_5814 for furnace-like blocks and field_5811 for every other block or
 * situation.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2609;
import net.minecraft.class_2680;

/**
 * Prevents using furnaces, blast furnaces and smokers while a round is active.
 */
public final class FurnaceDupeGuard {
    private FurnaceDupeGuard() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // The side check comes first, so the game component is never looked up when
            // world.field_9236 is true.
            if (world.field_9236 || !isActiveGame(world)) {
                return class_1269.field_5811;
            }

            class_2338 pos = hitResult.method_17777();
            class_2680 state = world.method_8320(pos);
            if (!isFurnaceLike(world, pos, state)) {
                return class_1269.field_5811;
            }

            return class_1269.field_5814;
        });
    }

    private static boolean isActiveGame(class_1937 world) {
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
    }

    /**
     * A block counts if its state is one of the three listed blocks or, failing that, if the block
     * entity at pos is a class_2609, so blocks outside the list can still match through their
     * block entity.
     */
    private static boolean isFurnaceLike(class_1937 world, class_2338 pos, class_2680 state) {
        return state.method_27852(class_2246.field_10181)
                || state.method_27852(class_2246.field_16333)
                || state.method_27852(class_2246.field_16334)
                || world.method_8321(pos) instanceof class_2609;
    }
}
