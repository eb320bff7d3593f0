/*
 * Checks a map preset against the files it points to and returns every problem as a list of ERROR
 * or WARNING issues. A null preset yields one ERROR and nothing else. Otherwise each check runs on
 * its own, so one preset can report several issues. The linked train is looked up through
 * TrainPresetStorage and the settings export through GexpressConfig. An IOException from listing
 * the train folder reaches the caller.
 */
package dev.mapselect.preset.map;

import dev.mapselect.config.GexpressConfig;
import dev.mapselect.preset.train.TrainPresetStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Checks a map preset before it is used. An ERROR stops the map from working; a WARNING is
 * reported but the map still loads.
 */
public final class MapPresetValidator {
    /**
     * Random teleports need at least two spawns to choose between.
     */
    public static final int MIN_RANDOM_SPAWNS = 2;

    private MapPresetValidator() {
    }

    public enum Severity {
        ERROR,
        WARNING
    }

    public record Issue(Severity severity, String message) {
    }

    /**
     * An empty list means the preset passed every check.
     */
    public static List<Issue> validate(MinecraftServer server, String name, MapPreset preset) throws IOException {
        List<Issue> issues = new ArrayList<>();
        if (preset == null) {
            issues.add(new Issue(Severity.ERROR, "Map preset '" + name + "' does not exist."));
            return issues;
        }
        // Equal min and max on an axis pass, so a flat area is accepted, while minX 10 with maxX 5
        // is reported as swapped.
        if (preset.playArea == null) {
            issues.add(new Issue(Severity.ERROR, "Map preset '" + name + "' has no play area."));
        } else if (preset.playArea.minX > preset.playArea.maxX || preset.playArea.minY > preset.playArea.maxY
                || preset.playArea.minZ > preset.playArea.maxZ) {
            issues.add(new Issue(Severity.ERROR, "Map preset '" + name + "' has a play area whose corners are swapped."));
        }
        String train = preset.defaultTrainPreset;
        // A missing link is only a warning. A named train must be among the listed preset files,
        // so a name with characters that PresetStorage's name check rejects is reported as
        // missing.
        if (train == null || train.isBlank()) {
            issues.add(new Issue(Severity.WARNING, "Map preset '" + name + "' links no default train."));
        } else if (!TrainPresetStorage.exists(server, train)) {
            issues.add(new Issue(Severity.ERROR, "Map preset '" + name + "' links the missing train preset '" + train + "'."));
        }
        String settings = preset.gameSettingsPreset;
        // A blank or absent export name is allowed. A name GexpressConfig rejects and a name with
        // no export file both give the same missing-export error.
        if (settings != null && !settings.isBlank()
                && (!GexpressConfig.isValidExportName(settings) || !Files.exists(GexpressConfig.exportFile(settings)))) {
            issues.add(new Issue(Severity.ERROR, "Map preset '" + name + "' applies the missing config export '" + settings + "'."));
        }
        // A null spawn list counts as zero, and with one spawn the message reads "1 random
        // spawn(s); 2 are needed".
        int spawns = preset.randomSpawnPositions == null ? 0 : preset.randomSpawnPositions.size();
        if (spawns < MIN_RANDOM_SPAWNS) {
            issues.add(new Issue(Severity.WARNING, "Map preset '" + name + "' has " + spawns + " random spawn(s); "
                    + MIN_RANDOM_SPAWNS + " are needed for random teleports."));
        }
        return issues;
    }
}
