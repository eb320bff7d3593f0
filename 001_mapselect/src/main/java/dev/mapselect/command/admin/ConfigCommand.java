/*
 * Builds the Brigadier "config" command tree that saves, applies, dry-runs, diffs and lists named
 * config exports through GexpressConfig. Each action is reachable twice, under "preset" and at the
 * top level, and both spellings route to the same run methods. Every action node is gated by a
 * check that passes on a source level check of 2, on the game-tab edit permission, or on a
 * per-subcommand permission path. Each run method that takes a name validates it first, reports
 * success through GexpressFeedback, and turns an IOException into an error message and a result of
 * 0; the diff path saves the live config, parses both files as JSON objects and compares their
 * top-level keys.
 */
package dev.mapselect.command.admin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.network.config.GexpressConfigSyncHandler;
import dev.mapselect.permissions.GexpressPermissions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

public final class ConfigCommand {
    private ConfigCommand() {}

    /**
     * Both spellings share handlers, so a change to one handler changes both: "preset save" and
     * "export" use the "export" permission, while "preset apply", "preset dryrun" and "import" use
     * "import". The dry run is written "preset dryrun <name>" in one form and "import <name>
     * dryrun" in the other. Only the "replace confirm" suffix after the name reaches
     * runExportReplace and its overwrite flag.
     */
    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.method_9247("config")
                .requires(ConfigCommand::canUseConfigBranch)
                .then(class_2170.method_9247("preset")
                        .then(class_2170.method_9247("save")
                                .requires(source -> canUseConfigCommand(source, "export"))
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .executes(ctx -> runExport(ctx, StringArgumentType.getString(ctx, "name")))
                                        .then(class_2170.method_9247("replace")
                                                .then(class_2170.method_9247("confirm")
                                                        .executes(ctx -> runExportReplace(ctx, StringArgumentType.getString(ctx, "name")))))))
                        .then(class_2170.method_9247("apply")
                                .requires(source -> canUseConfigCommand(source, "import"))
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .suggests(ConfigCommand::suggestExports)
                                        .executes(ctx -> runImport(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("dryrun")
                                .requires(source -> canUseConfigCommand(source, "import"))
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .suggests(ConfigCommand::suggestExports)
                                        .executes(ctx -> runImportDryRun(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("diff")
                                .requires(source -> canUseConfigCommand(source, "diff"))
                                .then(class_2170.method_9244("name", StringArgumentType.word())
                                        .suggests(ConfigCommand::suggestExports)
                                        .executes(ctx -> runDiff(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("list")
                                .requires(source -> canUseConfigCommand(source, "list"))
                                .executes(ConfigCommand::runList)))
                .then(class_2170.method_9247("export")
                        .requires(source -> canUseConfigCommand(source, "export"))
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .executes(ctx -> runExport(ctx, StringArgumentType.getString(ctx, "name")))
                                .then(class_2170.method_9247("replace")
                                        .then(class_2170.method_9247("confirm")
                                                .executes(ctx -> runExportReplace(ctx, StringArgumentType.getString(ctx, "name")))))))
                .then(class_2170.method_9247("import")
                        .requires(source -> canUseConfigCommand(source, "import"))
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests(ConfigCommand::suggestExports)
                                .executes(ctx -> runImport(ctx, StringArgumentType.getString(ctx, "name")))
                                .then(class_2170.method_9247("dryrun")
                                        .executes(ctx -> runImportDryRun(ctx, StringArgumentType.getString(ctx, "name"))))))
                .then(class_2170.method_9247("diff")
                        .requires(source -> canUseConfigCommand(source, "diff"))
                        .then(class_2170.method_9244("name", StringArgumentType.word())
                                .suggests(ConfigCommand::suggestExports)
                                .executes(ctx -> runDiff(ctx, StringArgumentType.getString(ctx, "name")))))
                .then(class_2170.method_9247("list")
                        .requires(source -> canUseConfigCommand(source, "list"))
                        .executes(ConfigCommand::runList));
    }

    /**
     * This gate sits on the outer "config" node, so a source that passes only the branch
     * permission still needs the per-leaf check below to run anything. The first two tests are
     * identical in both methods, so a source that passes either of them reaches every subcommand.
     */
    private static boolean canUseConfigBranch(class_2168 source) {
        return source.method_9259(2) || GexpressPermissions.canEditGameTab(source.method_44023()) || GexpressPermissions.canUseCommandBranch(source, "admin", "config");
    }

    /**
     * Without level 2 or the game-tab permission, access falls to the path "admin", "config",
     * subcommand; for example, apply, dryrun and import all check "import".
     */
    private static boolean canUseConfigCommand(class_2168 source, String subcommand) {
        return source.method_9259(2) || GexpressPermissions.canEditGameTab(source.method_44023()) || GexpressPermissions.canUseCommandPath(source, "admin", "config", subcommand);
    }

    /**
     * Supplies names for apply, dryrun, diff and import. A failed listing yields an empty
     * suggestion set instead of an exception, so tab completion keeps working when the exports
     * cannot be read.
     */
    private static CompletableFuture<Suggestions> suggestExports(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        try {
            return class_2172.method_9265(GexpressConfig.listConfigExports(), builder);
        } catch (IOException ignored) {
            return builder.buildFuture();
        }
    }

    /**
     * The name is checked before any file access, so an invalid name never reaches GexpressConfig.
     * The reply shows only the file name of the returned path, not the full path.
     */
    private static int runExport(CommandContext<class_2168> ctx, String name) {
        class_2168 src = ctx.getSource();
        if (!GexpressConfig.isValidExportName(name)) {
            src.method_9213(class_2561.method_43470("Invalid config export name. Use letters, digits, '_' or '-', up to 64 chars."));
            return 0;
        }
        try {
            Path path = GexpressConfig.exportConfig(name);
            GexpressFeedback.send(src, () -> class_2561.method_43470("Exported G'Express config to " + path.getFileName() + ".").method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Failed to export config: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * This is the only caller that passes true to exportConfig. It ignores the returned value, so
     * the reply names the preset rather than the written file.
     */
    private static int runExportReplace(CommandContext<class_2168> ctx, String name) {
        class_2168 src = ctx.getSource();
        if (!GexpressConfig.isValidExportName(name)) {
            src.method_9213(class_2561.method_43470("Invalid config export name. Use letters, digits, '_' or '-', up to 64 chars."));
            return 0;
        }
        try {
            GexpressConfig.exportConfig(name, true);
            GexpressFeedback.send(
                src,
                () -> class_2561.method_43470("Saved G'Express config preset '" + name + "' and backed up the previous copy if one existed.")
                    .method_27692(class_124.field_1060),
                true
            );
            return 1;
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Failed to save config preset: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * The invalid-name reply here is shorter than the export one and omits the naming rules.
     */
    private static int runImport(CommandContext<class_2168> ctx, String name) {
        class_2168 src = ctx.getSource();
        if (!GexpressConfig.isValidExportName(name)) {
            src.method_9213(class_2561.method_43470("Invalid config export name."));
            return 0;
        }
        try {
            // Import runs before the broadcast, so an import that throws skips both the broadcast
            // and the success reply.
            GexpressConfig.importConfig(name);
            GexpressConfigSyncHandler.broadcastConfig(src.method_9211());
            GexpressFeedback.send(src, () -> class_2561.method_43470("Imported G'Express config export '" + name + "'.").method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Failed to import config: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Unlike runImport, this method does not broadcast, and it reports through GexpressFeedback
     * with false as the last argument. It shows the preview's source and target versions, which
     * previewImportConfig works out from the named export.
     */
    private static int runImportDryRun(CommandContext<class_2168> ctx, String name) {
        class_2168 src = ctx.getSource();
        if (!GexpressConfig.isValidExportName(name)) {
            src.method_9213(class_2561.method_43470("Invalid config export name."));
            return 0;
        }
        try {
            GexpressConfig.ConfigImportPreview preview = GexpressConfig.previewImportConfig(name);
            GexpressFeedback.send(
                src,
                () -> class_2561.method_43470("Config export '" + name + "' is readable and migrates from version " + preview.sourceVersion() + " to " + preview.targetVersion() + " without writing files.")
                    .method_27692(class_124.field_1060),
                false
            );
            return 1;
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Config import dry-run failed: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * The command result is the number of exports, so three exports return 3 and print one line
     * such as "Config exports (3): a, b, c", in the order that listConfigExports returns them.
     */
    private static int runList(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        try {
            List<String> exports = GexpressConfig.listConfigExports();
            // An empty listing still returns 1, not 0, so having no exports counts as a successful
            // run rather than a failure.
            if (exports.isEmpty()) {
                GexpressFeedback.send(src, () -> class_2561.method_43470("No config exports found."), false);
                return 1;
            }
            GexpressFeedback.send(src, () -> class_2561.method_43470("Config exports (" + exports.size() + "): " + String.join(", ", exports)), false);
            return exports.size();
        } catch (IOException e) {
            src.method_9213(class_2561.method_43470("Failed to list config exports: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * The diff compares files on disk rather than objects in memory, so both sides go through
     * readObject and share its error messages.
     */
    private static int runDiff(CommandContext<class_2168> ctx, String name) {
        class_2168 src = ctx.getSource();
        if (!GexpressConfig.isValidExportName(name)) {
            src.method_9213(class_2561.method_43470("Invalid config export name."));
            return 0;
        }

        try {
            // The live config is written before configPath is read, so the comparison sees what
            // save just wrote rather than an older file.
            GexpressConfig.save();
            JsonObject current = readObject(GexpressConfig.configPath());
            JsonObject exported = readObject(GexpressConfig.exportFile(name));
            List<String> changes = diffTopLevel(current, exported);
            if (changes.isEmpty()) {
                GexpressFeedback.send(src, () -> class_2561.method_43470("Config export '" + name + "' matches the current config.").method_27692(class_124.field_1060), false);
                return 1;
            }
            GexpressFeedback.send(src, () -> class_2561.method_43470("Config diff against '" + name + "': " + changes.size() + " changed field(s).").method_27692(class_124.field_1054), false);
            // At most 12 rows are printed. For example, 15 changes print 12 rows and then " - ...
            // 3 more", while the command still returns the full count of 15.
            for (int i = 0; i < Math.min(12, changes.size()); i++) {
                String row = changes.get(i);
                GexpressFeedback.send(src, () -> class_2561.method_43470(" - " + row).method_27692(class_124.field_1080), false);
            }
            if (changes.size() > 12) {
                GexpressFeedback.send(src, () -> class_2561.method_43470(" - ... " + (changes.size() - 12) + " more").method_27692(class_124.field_1063), false);
            }
            return changes.size();
        } catch (IOException | IllegalStateException e) {
            src.method_9213(class_2561.method_43470("Failed to diff config: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * A missing file, text that does not parse, and JSON that is not an object each become an
     * IOException that names the file, so runDiff's single catch reports all three. The wrapped
     * JsonParseException is kept as the cause.
     */
    private static JsonObject readObject(Path path) throws IOException {
        if (!Files.exists(path)) throw new IOException(path.getFileName() + " does not exist.");
        JsonElement element;
        try {
            element = JsonParser.parseString(Files.readString(path));
        } catch (JsonParseException e) {
            throw new IOException(path.getFileName() + " is not valid JSON: " + e.getMessage(), e);
        }
        if (!element.isJsonObject()) throw new IOException(path.getFileName() + " is not a JSON object.");
        return element.getAsJsonObject();
    }

    /**
     * Keys from both objects go into a TreeSet, so rows come out in sorted key order and no key
     * appears twice. Values are compared only at the top level with JsonElement equality, so a
     * change deep inside a nested object is reported as the whole top-level key.
     */
    private static List<String> diffTopLevel(JsonObject current, JsonObject exported) {
        Set<String> keys = new TreeSet<>();
        current.keySet().forEach(keys::add);
        exported.keySet().forEach(keys::add);
        List<String> changes = new ArrayList<>();
        for (String key : keys) {
            // A key absent on one side gives null from get. For example, current {"a":1,"b":2}
            // against export {"b":3,"c":4} yields "a: current=1, export=null", "b: current=2,
            // export=3" and "c: current=null, export=4".
            JsonElement currentValue = current.get(key);
            JsonElement exportedValue = exported.get(key);
            if (Objects.equals(currentValue, exportedValue)) continue;
            changes.add(key + ": current=" + displayValue(key, currentValue) + ", export=" + displayValue(key, exportedValue));
        }
        return changes;
    }

    /**
     * Missing values and JSON null both print as "null"; this check runs before the redaction
     * test, so a null secret still shows as "null".
     */
    private static String displayValue(String key, JsonElement value) {
        if (value == null || value.isJsonNull()) return "null";
        // Redaction matches "secret" anywhere in the key regardless of case, so a key such as
        // "apiSecretKey" is hidden on both sides of a row.
        if (key != null && key.toLowerCase(Locale.ROOT).contains("secret")) return "<redacted>";
        // toString gives the JSON form, so strings keep their quotes. Text over 80 characters is
        // cut to its first 77 characters plus "...", so a 100-character value displays as exactly
        // 80.
        String raw = value.toString();
        return raw.length() > 80 ? raw.substring(0, 77) + "..." : raw;
    }
}
