/*
 * Builds the XP roadmap screen from the world's LevelComponent. It takes the player's XP and the
 * level LevelComponent.levelForXp derives from it, then adds one row per level from 1 to
 * LEVELS_AHEAD past that level. A level whose SkinShopConfig reward is zero or less becomes a
 * plain label. Any other level becomes a Claim button, and a click only stages a
 * ClaimLevelRewardPayload through GexpressOptionsScreen.stage. The progress group and the level
 * rows are shown in one category.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.group;
import static dev.mapselect.client.screen.GexpressOptionsScreen.text;
import static dev.mapselect.client.screen.GexpressOptionsScreen.value;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.network.progression.ClaimLevelRewardPayload;
import dev.mapselect.skin.SkinShopConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * The player's level in this world and the levels ahead, with the Gcoins each level's reward
 * gives. A reached level's reward is claimed from the server, which answers in the chat.
 */
final class GexpressXpRoadmapCategory {
    private static final int ACCENT = -8599134;
    /**
     * How many levels past the player's own the roadmap shows.
     */
    private static final int LEVELS_AHEAD = 4;

    private GexpressXpRoadmapCategory() {
    }

    static class_437 createGlibScreen(class_437 parent) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        LevelComponent levels = client.field_1687 == null ? null : LevelComponent.KEY.getNullable(client.field_1687);
        // If there is no world, no component, or no player, the XP is 0, so the level shown is
        // whatever levelForXp(0) returns.
        int xp = player == null || levels == null ? 0 : levels.xp(player.method_5667());
        int level = LevelComponent.levelForXp(xp);
        List<Option<?>> roadmap = new ArrayList<>();
        // The loop starts at 1 and is inclusive, so a player at level 3 sees rows for levels 1
        // through 7.
        for (int each = 1; each <= level + LEVELS_AHEAD; each++) {
            int reward = SkinShopConfig.levelReward(each);
            // Levels without a positive reward get no button, so nothing can be claimed for them.
            if (reward <= 0) {
                roadmap.add(value("Level " + each, "No reward"));
                continue;
            }
            // This copies the loop counter because the click lambda can capture only an
            // effectively final value.
            int rewardLevel = each;
            // Reached levels say so. Later ones show (each - 1) * XP_PER_LEVEL as the XP needed;
            // with an XP_PER_LEVEL of 100, level 5 reads "400 XP needed.". The button is given
            // each <= level as its flag, which marks whether the level is reached.
            roadmap.add(ButtonOption.of(text("Level " + each + ": " + reward + " Gcoins"),
                    OptionDescription.of(text(each <= level ? "Reached." : (each - 1) * LevelComponent.XP_PER_LEVEL + " XP needed.")),
                    text("Claim"), each <= level,
                    (screen, button) -> GexpressOptionsScreen.stage(() -> GexpressOptionsScreen.send(new ClaimLevelRewardPayload(rewardLevel)))));
        }
        return GexpressGlibEditor.screen(parent, "XP Roadmap", "Levels and their rewards.", ACCENT,
                ConfigCategory.of(text("XP Roadmap"), text("Level " + level + ", " + xp + " XP"), List.of(
                        group("Progress", List.of(
                                value("Level " + level, xp + " XP; " + LevelComponent.XP_PER_LEVEL + " XP a level"))),
                        group("Levels", roadmap))));
    }
}
