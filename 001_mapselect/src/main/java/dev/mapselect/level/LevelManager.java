/*
 * Awards round XP and pays level rewards. When a round finishes, every player in the game's role
 * map gains XP_PER_ROUND in that world's LevelComponent, which is then synced. A client asks for a
 * reward with ClaimLevelRewardPayload, and claim checks the level, the configured reward and
 * earlier claims before paying Gcoins.
 */
package dev.mapselect.level;

import dev.doctor4t.wathe.api.event.GameEvents;
import dev.mapselect.currency.GcoinManager;
import dev.mapselect.network.progression.ClaimLevelRewardPayload;
import dev.mapselect.skin.SkinShopConfig;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Experience and level rewards. Every player who held a role when a round finishes gains
 * XP_PER_ROUND in that world. A player may claim each level's reward once, from their level in
 * the world they are in and below; the skin shop config names the Gcoins each level gives ("levelRewards": {"5": 100}).
 */
public final class LevelManager {
    public static final int XP_PER_ROUND = 10;

    private LevelManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(ClaimLevelRewardPayload.ID, ClaimLevelRewardPayload.CODEC);
        // The claim is queued on the server's executor, so it reads and changes components on the
        // server thread.
        ServerPlayNetworking.registerGlobalReceiver(ClaimLevelRewardPayload.ID,
                (payload, context) -> context.server().execute(() -> claim(context.player(), payload.level())));
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> {
            LevelComponent levels = LevelComponent.KEY.getNullable(world);
            // A world without the component gains no XP.
            if (levels == null) return;
            for (UUID playerId : game.getRoles().keySet()) {
                levels.addXp(playerId, XP_PER_ROUND);
            }
            // One sync after all players are updated, not one per player.
            LevelComponent.KEY.sync(world);
        });
    }

    private static void claim(class_3222 player, int level) {
        LevelComponent levels = LevelComponent.KEY.get(player.method_51469());
        int reward = SkinShopConfig.levelReward(level);
        // Checked against the level in the player's current world: with 250 XP (level 3), a
        // request for level 5 or level 0 stops here.
        if (level < 1 || level > levels.level(player.method_5667())) {
            player.method_7353(class_2561.method_43470("You have not reached level " + level + " yet.").method_27692(class_124.field_1061), false);
        } else if (reward <= 0) {
            player.method_7353(class_2561.method_43470("Level " + level + " has no reward.").method_27692(class_124.field_1061), false);
        } else if (!levels.claim(player.method_5667(), level)) {
            player.method_7353(class_2561.method_43470("You already claimed the level " + level + " reward.").method_27692(class_124.field_1061), false);
        } else {
            LevelComponent.KEY.sync(player.method_51469());
            // Gcoins go through the world that method_30002 returns, not the player's world where
            // the claim is recorded.
            GcoinManager.add(player.method_5682().method_30002(), player.method_5667(), reward);
            player.method_7353(class_2561.method_43470("Claimed " + reward + " Gcoins for level " + level + ".").method_27692(class_124.field_1060), false);
        }
    }
}
