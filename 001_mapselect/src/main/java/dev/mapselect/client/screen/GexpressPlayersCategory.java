/*
 * Lists the client world's players, sorted by profile name, as labels whose descriptions are built
 * by lines. The caller's rights choose which sources lines gets: a component is passed as null
 * when the matching right is missing, and lines skips any null source, so one method serves every
 * rank.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.group;
import static dev.mapselect.client.screen.GexpressOptionsScreen.text;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.OptionDescription;
import dev.mapselect.host.PlayerTag;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.skin.PlayerSkinComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_742;

/**
 * The players in the world, each with what the viewer may manage: tags, levels and Gcoins. No
 * payload carries a change to them, so the page shows them.
 */
final class GexpressPlayersCategory {
    private static final int ACCENT = -9967367;

    private GexpressPlayersCategory() {
    }

    static class_437 createGlibScreen(class_437 parent, boolean canEditTags, boolean canManageProgression, boolean canManageEconomy) {
        class_638 world = class_310.method_1551().field_1687;
        List<LabelOption> players = new ArrayList<>();
        if (world != null) {
            // Either component may be absent from the world; lines then leaves that part out even
            // for a permitted viewer.
            LevelComponent levels = LevelComponent.KEY.getNullable(world);
            PlayerSkinComponent wallets = PlayerSkinComponent.KEY.getNullable(world);
            // Natural String order is case-sensitive, so a name starting with Z sorts before one
            // starting with a.
            world.method_18456().stream().sorted(Comparator.comparing(player -> player.method_7334().getName()))
                    .forEach(player -> players.add(LabelOption.of(player.method_5477(), DynamicOptionDescription.of(
                            () -> lines(player, canEditTags, canManageProgression ? levels : null, canManageEconomy ? wallets : null)))));
        }
        return GexpressGlibEditor.screen(parent, "Players", "The players in this world.", ACCENT,
                ConfigCategory.of(text("Players"), text(players.size() + " in this world"),
                        List.of(group("Players", players))));
    }

    /**
     * Returns an empty list when the viewer has none of the three rights.
     */
    private static List<class_2561> lines(class_742 player, boolean tags, LevelComponent levels, PlayerSkinComponent wallets) {
        List<class_2561> lines = new ArrayList<>();
        if (tags) {
            PlayerTag tag = GexpressPermissions.effectiveTag(player);
            lines.add(text("Tag: " + (tag == null ? "none" : tag.name())));
        }
        if (levels != null) {
            // A player at level 3 with 120 XP reads Level 3, 120 XP.
            lines.add(text("Level " + levels.level(player.method_5667()) + ", " + levels.xp(player.method_5667()) + " XP"));
        }
        if (wallets != null) {
            lines.add(text(wallets.gcoins(player.method_5667()) + " Gcoins"));
        }
        return lines;
    }
}
