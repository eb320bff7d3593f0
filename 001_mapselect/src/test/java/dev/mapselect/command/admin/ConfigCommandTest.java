/*
 * Drives the /g admin config commands through a test server and checks three things: the chat
 * replies, the export files written next to the config, and the config values afterwards. The Jobs
 * tests run export, list, diff, dry-run import, real import and the refusals as commands. The
 * Rules tests call GexpressConfig directly to check name rules, replace confirmation, version and
 * type failures, and an unreadable config file. Players are joined through GexpressTestHost on the
 * server that ServerTest provides, and each reply is read from that player's messages list, newest
 * last.
 */
package dev.mapselect.command.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.network.config.DoomsayerConfigPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * /g admin config as an operator, a plain player and the console, on the config files in the
 * config folder.
 */
class ConfigCommandTest extends ServerTest {

    /**
     * Passes this test's server along so each test names only the player and the command text.
     */
    private void run(Player player, String command) {
        GexpressTestHost.run(server, player, command);
    }

    @Nested
    class Jobs {
        @Test
        void exportsTheConfigAndListsTheExports() throws IOException {
            // The boolean passed to join is true for the operator and false for a plain player, as
            // the refusal test shows when Bob is rejected.
            Player alice = GexpressTestHost.join(server, "Alice", true);
            run(alice, "g admin config list");
            assertEquals("No config exports found.", alice.messages.getLast());

            run(alice, "g admin config export night");
            assertEquals("Exported G'Express config to night.json.", alice.messages.getLast());
            // The export holds the default guess count of 3, written with a space after the colon,
            // so a plain substring check finds it.
            assertTrue(Files.readString(GexpressConfig.exportFile("night")).contains("\"doomsayerGuessesToWin\": 3"));

            run(alice, "g admin config list");
            assertEquals("Config exports (1): night", alice.messages.getLast());
        }

        @Test
        void diffsAnExportAgainstTheCurrentConfig() throws IOException {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            run(alice, "g admin config export night");
            // The file is edited by text replacement so that exactly two fields differ from the
            // running config: the guess count goes from 3 to 5, and the secret goes from empty to
            // non-empty.
            Files.writeString(GexpressConfig.exportFile("night"), Files.readString(GexpressConfig.exportFile("night"))
                    .replace("\"doomsayerGuessesToWin\": 3", "\"doomsayerGuessesToWin\": 5")
                    .replace("\"consoleBridgeSecret\": \"\"", "\"consoleBridgeSecret\": \"hunter2\""));

            run(alice, "g admin config diff night");
            // Only the last three messages are compared. The secret is shown as <redacted> on both
            // sides, even though the current value is empty, and it is listed before
            // doomsayerGuessesToWin.
            assertEquals(List.of("Config diff against 'night': 2 changed field(s).",
                            " - consoleBridgeSecret: current=<redacted>, export=<redacted>",
                            " - doomsayerGuessesToWin: current=3, export=5"),
                    alice.messages.subList(alice.messages.size() - 3, alice.messages.size()));
        }

        @Test
        void previewsAnImportWithoutWritingIt() throws IOException {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            Files.createDirectories(GexpressConfig.exportFile("old").getParent());
            // This export has no configVersion field, so it is read as version 0, and the preview
            // reports the migration to version 1.
            Files.writeString(GexpressConfig.exportFile("old"), "{\"doomsayerGuessesToWin\": 7}");

            run(alice, "g admin config import old dryrun");
            assertEquals("Config export 'old' is readable and migrates from version 0 to 1 without writing files.", alice.messages.getLast());
            // The current value stays at 3 after the dry run, which shows the preview applied
            // nothing.
            assertEquals(3, GexpressConfig.getDoomsayerGuessesToWin());
        }

        @Test
        void importsAnExportAndSendsTheNewConfigToPlayers() throws IOException {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            // Bob gets the current doomsayer settings when he joins. This baseline lets the later
            // check prove a fresh payload arrived after the import.
            assertEquals(new DoomsayerConfigPayload(3, false), bob.last(DoomsayerConfigPayload.class));
            Files.createDirectories(GexpressConfig.exportFile("hard").getParent());
            // The export declares version 1, so it is imported as is, with no migration.
            Files.writeString(GexpressConfig.exportFile("hard"), "{\"configVersion\": 1, \"doomsayerGuessesToWin\": 5, \"doomsayerDiesOnWrongGuess\": true}");

            run(alice, "g admin config import hard");
            assertEquals("Imported G'Express config export 'hard'.", alice.messages.getLast());
            assertEquals(new DoomsayerConfigPayload(5, true), bob.last(DoomsayerConfigPayload.class));
            // The import rewrites the live config file as well as updating memory and informing
            // online players.
            assertTrue(Files.readString(GexpressConfig.configPath()).contains("\"doomsayerGuessesToWin\": 5"));
        }

        @Test
        void refusesABadNameAPlainPlayerAndAnUnknownExport() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            // The dot makes the name invalid, so nothing is written.
            run(alice, "g admin config export bad.name");
            assertEquals("Invalid config export name. Use letters, digits, '_' or '-', up to 64 chars.", alice.messages.getLast());
            run(alice, "g admin config import missing");
            assertEquals("Failed to import config: missing.json does not exist.", alice.messages.getLast());

            Player bob = GexpressTestHost.join(server, "Bob", false);
            run(bob, "g admin config list");
            // "g admin " is 8 characters, so the parser stops at position 8 for a non-operator,
            // and the config branch is never reached.
            assertEquals("Incorrect argument for command at position 8: g admin <--[HERE]", bob.messages.getLast());
        }

        @Test
        void theConsoleListsExports() {
            // The command goes in through the server with server.method_3739() as the source, and
            // the reply lands in the console list, not in any player's messages.
            server.method_3734().method_44252(server.method_3739(), "g admin config list");
            assertEquals("No config exports found.", console.getLast());
        }
    }

    @Nested
    class Rules {
        @Test
        void exportNamesAreLettersDigitsUnderscoresAndDashesUpTo64() {
            assertTrue(GexpressConfig.isValidExportName("night_Run-2"));
            // 64 characters is the inclusive upper bound, and 65 is rejected.
            assertTrue(GexpressConfig.isValidExportName("a".repeat(64)));
            assertFalse(GexpressConfig.isValidExportName("a".repeat(65)));
            assertFalse(GexpressConfig.isValidExportName(""));
            // A slash or dot fails the character rule, so a name cannot point outside the exports
            // folder.
            assertFalse(GexpressConfig.isValidExportName("../up"));
            // A null name is refused with false rather than an exception.
            assertFalse(GexpressConfig.isValidExportName(null));
        }

        @Test
        void anExistingExportIsReplacedOnlyWithConfirmationAndBackedUp() throws IOException {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            run(alice, "g admin config export night");
            // The second plain export of an existing name is refused rather than silently
            // overwriting.
            run(alice, "g admin config export night");
            assertEquals("Failed to export config: Config export 'night' already exists. Add 'replace confirm' to overwrite it.", alice.messages.getLast());

            run(alice, "g admin config export night replace confirm");
            // Confirmed replacement first keeps the previous file as night.json.bak beside it.
            assertTrue(Files.exists(GexpressConfig.exportFile("night").resolveSibling("night.json.bak")));
            run(alice, "g admin config list");
            // Still one export: the .bak file is not counted as an export.
            assertEquals("Config exports (1): night", alice.messages.getLast());
        }

        @Test
        void aNewerOrBrokenExportIsRefusedWhileTheCurrentConfigStays() throws IOException {
            // A path is resolved only to create the shared exports folder that the next two files
            // go into.
            Files.createDirectories(GexpressConfig.exportFile("x").getParent());
            Files.writeString(GexpressConfig.exportFile("future"), "{\"configVersion\": 2}");
            Files.writeString(GexpressConfig.exportFile("broken"), "{\"veteranMaxUses\": \"many\"}");

            IOException newer = assertThrows(IOException.class, () -> GexpressConfig.previewImportConfig("future"));
            // Version 2 is above the server's 1, so even the preview refuses it.
            assertEquals("future.json has config version 2, newer than this server's 1.", newer.getMessage());
            assertThrows(IOException.class, () -> GexpressConfig.importConfig("broken"));
            // A string where a number is expected makes the import throw, and veteranMaxUses keeps
            // its default of 2.
            assertEquals(2, GexpressConfig.getVeteranMaxUses());
        }

        @Test
        void anUnreadableConfigFileLeavesTheDefaultsAndIsKept() throws IOException {
            // Invalid JSON leaves every setting at its default, and the file is not overwritten,
            // so its contents can still be recovered by hand.
            GexpressTestHost.resetConfig("{ not json");
            assertEquals(3, GexpressConfig.getDoomsayerGuessesToWin());
            assertEquals("{ not json", Files.readString(GexpressConfig.configPath()));
        }
    }
}
