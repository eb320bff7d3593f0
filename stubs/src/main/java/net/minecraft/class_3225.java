// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225): a player's game mode, and what
// happens when the player uses an item, uses a block or breaks one, with Fabric's player callbacks first.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

public class class_3225 {
    /** player */
    protected final class_3222 field_14008;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    /** getGameMode */
    public class_1934 method_14257() {
        return gameMode;
    }

    void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * interactBlock: the use-block callback, then (unless sneaking with something in hand) the block with the item
     * and the block itself, then the item on the block.
     */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (callback != class_1269.field_5811) return callback;
        if (gameMode == class_1934.field_9219) return class_1269.field_5811;
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        boolean bypass = player.method_5715() && !(player.method_6047().method_7960() && player.method_6079().method_7960());
        if (!bypass) {
            class_9062 withItem = state.method_26204().method_55765(stack, state, world, pos, player, hand, hit);
            if (withItem.method_55643()) return withItem.method_55644();
            if (withItem == class_9062.field_47731 && hand == class_1268.field_5808) {
                class_1269 used = state.method_26204().method_55766(state, world, pos, player, hit);
                if (used.method_23665()) return used;
            }
        }
        if (stack.method_7960()) return class_1269.field_5811;
        int count = stack.method_7947();
        class_1269 result = stack.method_7909().method_7884(new class_1838(player, hand, hit));
        if (player.method_7337()) stack.method_7939(count);
        return result;
    }

    /** interactItem: the use-item callback, then the item's use; the hand then holds what the use returned. */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (gameMode == class_1934.field_9219) return class_1269.field_5811;
        class_1271<class_1799> callback = UseItemCallback.EVENT.invoker().interact(player, world, hand);
        if (callback.method_5467() != class_1269.field_5811) return callback.method_5467();
        class_1271<class_1799> result = stack.method_7909().method_7836(world, player, hand);
        if (result.method_5466() != stack) player.method_6122(hand, result.method_5466());
        return result.method_5467();
    }

    /** tryBreakBlock: the block breaks, and drops unless the player is creative. */
    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || gameMode == class_1934.field_9219) return false;
        class_2586 blockEntity = world.method_8321(pos);
        class_2680 broken = state.method_26204().method_9576(world, pos, state, field_14008);
        if (!world.method_8650(pos, false)) return false;
        if (gameMode != class_1934.field_9220) {
            broken.method_26204().method_9556(world, field_14008, pos, broken, blockEntity, field_14008.method_6047().method_7972());
        }
        return true;
    }
}
