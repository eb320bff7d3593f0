/*
 * Builds a read-only gameplay page: every entry is a label whose name is the setting and whose
 * description is its value, turned to text by String.valueOf, so a null value reads as null. The
 * values are read from GexpressConfig once, when createGlibScreen runs, and the labels hold that
 * snapshot; nothing on this page is staged or saved.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.group;
import static dev.mapselect.client.screen.GexpressOptionsScreen.text;
import static dev.mapselect.client.screen.GexpressOptionsScreen.value;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.mapselect.config.GexpressConfig;

import java.util.List;

import net.minecraft.class_437;

/**
 * The gameplay settings of gexpress.json. No payload carries them from a client to the server, so
 * the page shows them; the server's config commands change them.
 */
final class GexpressGameCategory {
    /**
     * Passed to GexpressGlibEditor.screen as this page's accent, as the other pages pass their
     * own.
     */
    private static final int ACCENT = -8599134;

    private GexpressGameCategory() {
    }

    /**
     * Takes only the parent screen, so every player who reaches it sees the same entries; whether
     * the tab is offered at all is decided by the menu's rights, not here.
     */
    static class_437 createGlibScreen(class_437 parent) {
        // Groups come from the shared group helper, which gives each an empty description, and
        // keep the order written here; booleans such as Conversations show true or false, and the
        // item pickup policy shows whatever its toString gives.
        return GexpressGlibEditor.screen(parent, "Gameplay", "The server's gameplay settings.", ACCENT,
                ConfigCategory.of(text("Gameplay"), text("Set in gexpress.json; /g admin config imports a saved copy."), List.of(
                        group("Lobby polls", List.of(
                                value("Poll duration (seconds)", GexpressConfig.getLobbyPollDurationSeconds()),
                                value("Poll cooldown (seconds)", GexpressConfig.getLobbyPollCooldownSeconds()))),
                        group("Role counts", List.of(
                                value("Custom role counts", GexpressConfig.useCustomRoleCounts()),
                                value("Players per killer", GexpressConfig.getPlayersPerKiller()),
                                value("Players per neutral", GexpressConfig.getPlayersPerNeutral()),
                                value("Players per vigilante", GexpressConfig.getPlayersPerVigilante()),
                                value("Most killers", GexpressConfig.getMaxKillerAmount()),
                                value("Most neutrals", GexpressConfig.getMaxNeutralAmount()),
                                value("Most vigilantes", GexpressConfig.getMaxVigilanteAmount()))),
                        group("Roles", List.of(
                                value("Doomsayer guesses to win", GexpressConfig.getDoomsayerGuessesToWin()),
                                value("Doomsayer dies on a wrong guess", GexpressConfig.doesDoomsayerDieOnWrongGuess()),
                                value("Veteran alerts", GexpressConfig.getVeteranMaxUses()),
                                value("Altruist range", GexpressConfig.getAltruistRange()),
                                value("Puppetmaster may kill its own body", GexpressConfig.canPuppetmasterKillOwnBody()))),
                        group("Items and tasks", List.of(
                                value("Gold drink tray price", GexpressConfig.getGoldDrinkTrayPrice()),
                                value("Thirsty drink limit", GexpressConfig.getThirstyDrinkLimit()),
                                value("Item pickup", GexpressConfig.getItemPickupPolicy()),
                                value("Conversations", GexpressConfig.isConversationEnabled()),
                                value("Conversation chance (%)", GexpressConfig.getConversationChancePercent()),
                                value("Conversation length (seconds)", GexpressConfig.getConversationDurationSeconds()),
                                value("Conversation radius (blocks)", GexpressConfig.getConversationRadiusBlocks()))))));
    }
}
