package dev.mapselect.command.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cat.rezelyn.watheextended.cca.WatheExtendedWorldComponent;
import cat.rezelyn.watheextended.game.TeleportationSlot;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.preset.GexpressPresetsSyncPayload;
import dev.mapselect.preset.map.MapPresetValidator;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.preset.train.TrainPresetStorage;
import dev.mapselect.preset.train.TrainPresetValidator;
import dev.mapselect.weather.MapWeatherComponent;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2487;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * /g setup checklist on the presets in the world folder and the world's components, and the
 * preset validators it reports.
 */
class SetupChecklistCommandTest extends ServerTest {
    /**
     * A complete map preset: a play area, two spawn positions, and a default train that matches
     * the TRAIN preset saved as "express".
     */
    private static final String MAP = "{\"playArea\": {\"minX\": 0, \"minY\": 60, \"minZ\": 0, \"maxX\": 40, \"maxY\": 80, \"maxZ\": 40},"
            + " \"randomSpawnPositions\": [{\"x\": 1, \"y\": 64, \"z\": 1}, {\"x\": 5, \"y\": 64, \"z\": 5}],"
            + " \"defaultTrainPreset\": \"express\"}";
    /**
     * One cart, one teleport slot and a reset template, which is enough for the train validator to
     * report nothing.
     */
    private static final String TRAIN = "{\"trainCarts\": [{\"x1\": 0, \"y1\": 64, \"z1\": 0, \"x2\": 8, \"y2\": 68, \"z2\": 4}],"
            + " \"teleportationSlots\": [{\"x\": 1, \"y\": 65, \"z\": 1}],"
            + " \"resetTemplateArea\": {\"minX\": 100, \"minY\": 64, \"minZ\": 0, \"maxX\": 108, \"maxY\": 68, \"maxZ\": 4}}";

    /**
     * The kind picks the folder ("maps" or "trains"), and the file is named after the preset.
     */
    private void writePreset(String kind, String name, String json) throws IOException {
        Files.writeString(PresetStorage.folder(server, kind).resolve(name + ".json"), json);
    }

    private List<String> checklist(Player player) {
        // Records the message count before the command runs, so the returned rows are only this
        // run's output, not join messages.
        int before = player.messages.size();
        GexpressTestHost.run(server, player, "g setup checklist");
        return player.messages.subList(before, player.messages.size());
    }

    @Nested
    class Jobs {
        @Test
        void anEmptyWorldListsTheItemsToFix() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            assertEquals(List.of("G'Express setup checklist",
                    "[TODO] Map presets: 0 saved",
                    "[TODO] Active map: ",
                    "[TODO] Train presets: 0 saved",
                    "[TODO] Default train: no active map",
                    "[TODO] RTP: 0 slot(s), disabled",
                    "[OK] Map validation: 0 error(s), 0 warning(s)",
                    "[OK] Train validation: 0 error(s), 0 warning(s)",
                    "Setup checklist has 5 item(s) to fix."), checklist(alice));
        }

        @Test
        void aWorldWithAValidPresetPasses() throws IOException {
            writePreset("maps", "alpha", MAP);
            writePreset("trains", "express", TRAIN);
            // The current map is set by feeding the weather component an NBT compound with
            // currentMap, the same shape it reads from disk.
            class_2487 weather = new class_2487();
            weather.method_10582("currentMap", "alpha");
            MapWeatherComponent.KEY.get(server.method_30002()).readFromNbt(weather, null);
            WatheExtendedWorldComponent rtp = WatheExtendedWorldComponent.KEY.get(server.method_30002());
            rtp.getTeleportationSlots().put(1, new TeleportationSlot(1, 64, 1));
            rtp.getTeleportationSlots().put(2, new TeleportationSlot(5, 64, 5));
            rtp.setRtpEnabled(true);
            Player alice = GexpressTestHost.join(server, "Alice", true);

            List<String> rows = checklist(alice);
            // The default train row takes the name from the active map's defaultTrainPreset, which
            // resolves to the saved express preset.
            assertEquals("[OK] Default train: express", rows.get(4));
            assertEquals("[OK] Train validation: 0 error(s), 0 warning(s)", rows.get(7));
            assertEquals("Setup checklist passed.", rows.getLast());
            // A joining operator is sent the raw preset text keyed by name, and the stored JSON
            // comes through unchanged.
            assertEquals(MAP, alice.last(GexpressPresetsSyncPayload.class).presets().get("alpha"));
        }

        @Test
        void aPlainPlayerCannotRunIt() {
            Player bob = GexpressTestHost.join(server, "Bob", false);
            // "g setup " is 8 characters, so a plain player's parse fails there and the output is
            // just that single line.
            assertEquals(List.of("Incorrect argument for command at position 8: g setup <--[HERE]"), checklist(bob));
        }
    }

    @Nested
    class Rules {
        @Test
        void aMissingTrainOrPlayAreaIsAnErrorAndTooFewSpawnsAWarning() throws IOException {
            // Beta has no play area, links a train preset that does not exist, and has only one
            // spawn. The test expects the play-area error first, then the train error, then the
            // spawn warning.
            writePreset("maps", "beta", "{\"defaultTrainPreset\": \"ghost\", \"randomSpawnPositions\": [{\"x\": 1, \"y\": 64, \"z\": 1}]}");
            List<MapPresetValidator.Issue> issues = MapPresetValidator.validate(server, "beta", PresetStorage.load(server, "beta"));
            assertEquals(List.of(MapPresetValidator.Severity.ERROR, MapPresetValidator.Severity.ERROR, MapPresetValidator.Severity.WARNING),
                    issues.stream().map(MapPresetValidator.Issue::severity).toList());
            assertEquals("Map preset 'beta' links the missing train preset 'ghost'.", issues.get(1).message());
        }

        @Test
        void aTrainWithoutCartsIsAnErrorAndWithoutSlotsOrTemplateWarnings() throws IOException {
            // An empty object gives one error for the missing carts and warnings for the missing
            // slots and reset template.
            writePreset("trains", "empty", "{}");
            assertEquals(List.of(TrainPresetValidator.Severity.ERROR, TrainPresetValidator.Severity.WARNING, TrainPresetValidator.Severity.WARNING),
                    TrainPresetValidator.validate("empty", TrainPresetStorage.load(server, "empty")).stream()
                            .map(TrainPresetValidator.Issue::severity).toList());
        }

        @Test
        void anUnreadablePresetFailsTheChecklist() throws IOException {
            writePreset("maps", "broken", "[1, 2");
            Player alice = GexpressTestHost.join(server, "Alice", true);
            String failure = checklist(alice).getLast();
            assertTrue(failure.startsWith("Failed to run setup checklist: broken.json: Not a valid preset"), failure);
        }
    }
}
