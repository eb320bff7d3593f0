package dev.mapselect.command.setup;

import cat.rezelyn.watheextended.cca.WatheExtendedWorldComponent;
import cat.rezelyn.watheextended.game.TeleportationSlot;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.map.MapPresetValidator;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.preset.train.TrainPreset;
import dev.mapselect.preset.train.TrainPresetStorage;
import dev.mapselect.preset.train.TrainPresetValidator;
import dev.mapselect.weather.MapWeatherComponent;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class SetupChecklistCommand {
    private SetupChecklistCommand() {
    }

    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.method_9247("checklist")
                .requires(source -> GexpressPermissions.canUseSetupCommands(source)
                        || GexpressPermissions.canUseCommandPath(source, "setup", "checklist"))
                .executes(SetupChecklistCommand::run);
    }

    /**
     * Returns 1 only when every row passed, otherwise 0.
     */
    private static int run(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        try {
            int failures = 0;
            List<String> maps = PresetStorage.list(src.method_9211());
            List<String> trains = TrainPresetStorage.list(src.method_9211());
            // The active map is whatever name the weather component holds. If the component is
            // missing or the name is blank, no load is attempted and activeMap stays null, which
            // fails both the "Active map" and "Default train" rows.
            MapWeatherComponent weather = MapWeatherComponent.KEY.getNullable(src.method_9225());
            String activeMapName = weather == null ? null : weather.getCurrentMapName();
            MapPreset activeMap = activeMapName == null || activeMapName.isBlank()
                    ? null
                    : PresetStorage.load(src.method_9211(), activeMapName);

            GexpressFeedback.send(src, () -> class_2561.method_43470("G'Express setup checklist")
                    .method_27692(class_124.field_1065), false);

            failures += row(src, !maps.isEmpty(), "Map presets", maps.size() + " saved");
            failures += row(src, activeMap != null, "Active map", activeMapName == null ? "none" : activeMapName);
            failures += row(src, !trains.isEmpty(), "Train presets", trains.size() + " saved");
            failures += checkDefaultTrain(src, activeMap);
            failures += checkRtp(src);
            failures += checkMapValidation(src, maps);
            failures += checkTrainValidation(src, trains);

            // The summary lambda needs an effectively final value, and failures is reassigned by
            // the additions above, so it is copied first.
            int totalFailures = failures;
            GexpressFeedback.send(src, () -> class_2561.method_43470(totalFailures == 0
                    ? "Setup checklist passed."
                    : "Setup checklist has " + totalFailures + " item(s) to fix.")
                    .method_27692(totalFailures == 0 ? class_124.field_1060 : class_124.field_1054), false);
            return totalFailures == 0 ? 1 : 0;
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Failed to run setup checklist: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Passes only when the active map names a default train that is non-blank and present in train
     * storage. The detail shows the name even when that preset does not exist.
     */
    private static int checkDefaultTrain(class_2168 src, MapPreset activeMap) throws IOException {
        if (activeMap == null) {
            return row(src, false, "Default train", "no active map");
        }
        String train = activeMap.defaultTrainPreset;
        boolean ok = train != null && !train.isBlank() && TrainPresetStorage.exists(src.method_9211(), train);
        return row(src, ok, "Default train", train == null || train.isBlank() ? "not set" : train);
    }

    private static int checkRtp(class_2168 src) {
        WatheExtendedWorldComponent component = WatheExtendedWorldComponent.KEY.getNullable(src.method_9225());
        Map<Integer, TeleportationSlot> slots = component == null ? Map.of() : component.getTeleportationSlots();
        int count = slots == null ? 0 : slots.size();
        boolean enabled = component != null && component.isRtpEnabled();
        return row(src, enabled && count >= 2, "RTP", count + " slot(s), " + (enabled ? "enabled" : "disabled"));
    }

    /**
     * Loads every listed preset again and validates it. Only errors fail the row: 0 errors and 3
     * warnings still gives [OK]. An empty name list gives 0 errors and passes, leaving the "Map
     * presets" row to flag the missing maps.
     */
    private static int checkMapValidation(class_2168 src, List<String> names) throws IOException {
        int errors = 0;
        int warnings = 0;
        for (String name : names) {
            MapPreset preset = PresetStorage.load(src.method_9211(), name);
            List<MapPresetValidator.Issue> issues = MapPresetValidator.validate(src.method_9211(), name, preset);
            errors += countMapIssues(issues, MapPresetValidator.Severity.ERROR);
            warnings += countMapIssues(issues, MapPresetValidator.Severity.WARNING);
        }
        return row(src, errors == 0, "Map validation", errors + " error(s), " + warnings + " warning(s)");
    }

    /**
     * Same rule as the map pass, but the train validator takes no server argument.
     */
    private static int checkTrainValidation(class_2168 src, List<String> names) throws IOException {
        int errors = 0;
        int warnings = 0;
        for (String name : names) {
            TrainPreset preset = TrainPresetStorage.load(src.method_9211(), name);
            List<TrainPresetValidator.Issue> issues = TrainPresetValidator.validate(name, preset);
            errors += countTrainIssues(issues, TrainPresetValidator.Severity.ERROR);
            warnings += countTrainIssues(issues, TrainPresetValidator.Severity.WARNING);
        }
        return row(src, errors == 0, "Train validation", errors + " error(s), " + warnings + " warning(s)");
    }

    /**
     * The 0 or 1 return value is the only way checks feed the failure total, so every new check
     * should end by returning row's result.
     */
    private static int row(class_2168 src, boolean ok, String label, String detail) {
        class_124 color = ok ? class_124.field_1060 : class_124.field_1054;
        String marker = ok ? "[OK] " : "[TODO] ";
        GexpressFeedback.send(src, () -> class_2561.method_43470(marker + label + ": " + detail)
                .method_27692(color), false);
        return ok ? 0 : 1;
    }

    /**
     * Counts are narrowed from long to int for summing into the per-pass totals.
     */
    private static int countMapIssues(List<MapPresetValidator.Issue> issues, MapPresetValidator.Severity severity) {
        return (int) issues.stream().filter(issue -> issue.severity() == severity).count();
    }

    private static int countTrainIssues(List<TrainPresetValidator.Issue> issues, TrainPresetValidator.Severity severity) {
        return (int) issues.stream().filter(issue -> issue.severity() == severity).count();
    }
}
