package dev.mapselect.client.screen;

import com.google.gson.Gson;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.mapselect.client.preset.ClientPresetCache;
import dev.mapselect.client.preset.ClientTrainPresetCache;
import dev.mapselect.host.PlayerTag;
import dev.mapselect.network.preset.GexpressTrainPresetsSavePayload;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.train.TrainPreset;

import io.github.galrinia.glib.api.client.ui.GlibLoadingTransitionScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_8710;

/**
 * The menu's side of the settings: the player's rights, read as the menu opens, decide which tabs
 * it lists; saved settings stage their changes here, and a save sends them to the server; and the
 * preset library opens a map's workspace and its train carts from here.
 */
final class GexpressOptionsScreen {
    private static final int OPERATOR_LEVEL = 2;
    private static final int MAPS = -739232;
    private static final int TRAIN_CARTS = -2520065;
    private static final Gson GSON = new Gson();
    private static final List<Runnable> STAGED = new ArrayList<>();
    /**
     * Train presets open in the cart editor, by name, with the JSON they were opened with, so a
     * save sends only those that changed.
     */
    private static final Map<String, TrainEdit> TRAIN_EDITS = new LinkedHashMap<>();
    private static boolean operator;
    private static PlayerTag tag;

    private GexpressOptionsScreen() {
    }

    /**
     * Reads the player's rights: operator (level 2) as the server tells its client, else the
     * highest G'Express tag the player holds.
     */
    static void prepareForMenu() {
        class_746 player = class_310.method_1551().field_1724;
        operator = player != null && player.method_5687(OPERATOR_LEVEL);
        tag = player == null ? null : GexpressPermissions.effectiveTag(player);
    }

    /**
     * Hosts, who start the games, see the gameplay settings; staff may change them.
     */
    static boolean canViewGameTab() {
        return ranksAtLeast(PlayerTag.HOST);
    }

    static boolean canEditGameTab() {
        return ranksAtLeast(PlayerTag.STAFF);
    }

    static boolean canViewPlayersTab() {
        return ranksAtLeast(PlayerTag.STAFF);
    }

    static boolean canEditTags() {
        return ranksAtLeast(PlayerTag.OWNER);
    }

    static boolean canManageProgression() {
        return ranksAtLeast(PlayerTag.STAFF);
    }

    static boolean canManageEconomy() {
        return ranksAtLeast(PlayerTag.OWNER);
    }

    /**
     * Maps and train carts are setup, which the server opens to staff.
     */
    static boolean canViewMapsTab() {
        return ranksAtLeast(PlayerTag.STAFF);
    }

    static boolean canViewTrainCartsTab() {
        return ranksAtLeast(PlayerTag.STAFF);
    }

    private static boolean ranksAtLeast(PlayerTag required) {
        return operator || tag != null && tag.priority() >= required.priority();
    }

    /**
     * A change that an applied option makes, run by the next save.
     */
    static void stage(Runnable change) {
        STAGED.add(change);
    }

    /**
     * Runs the staged changes in order, then sends the train presets whose carts changed.
     */
    static void finishGlibSave() {
        List<Runnable> changes = List.copyOf(STAGED);
        STAGED.clear();
        changes.forEach(Runnable::run);
        Map<String, String> trains = new LinkedHashMap<>();
        TRAIN_EDITS.forEach((name, edit) -> {
            String json = GSON.toJson(edit.preset());
            if (!json.equals(edit.openedJson())) trains.put(name, json);
        });
        TRAIN_EDITS.clear();
        if (!trains.isEmpty()) send(new GexpressTrainPresetsSavePayload(trains));
    }

    /**
     * With autosave, each edit is applied and saved at once.
     */
    static void requestGlibAutosave(Option<?> option) {
        option.applyValue();
        finishGlibSave();
    }

    static void send(class_8710 payload) {
        if (ClientPlayNetworking.canSend(payload.method_56479())) ClientPlayNetworking.send(payload);
    }

    /**
     * Called by the cart editor for the copy it edits.
     */
    static void editTrainPreset(String name, TrainPreset preset) {
        TRAIN_EDITS.put(name, new TrainEdit(preset, GSON.toJson(preset)));
    }

    /**
     * Opens the map's workspace: what the map preset holds, and the way to its train carts. The
     * server takes no map preset from a client, so the workspace shows it.
     */
    static void navigateMaps(class_437 screen, String name) {
        GlibLoadingTransitionScreen.open(screen, "Loading map workspace...", MAPS, () -> mapWorkspace(screen, name));
    }

    static void navigateTrainCarts(class_437 screen, String mapName) {
        GlibLoadingTransitionScreen.open(screen, "Loading train carts...", TRAIN_CARTS,
                () -> new GexpressTrainCartEditorScreen(screen, mapName));
    }

    private static class_437 mapWorkspace(class_437 parent, String name) {
        MapPreset map = ClientPresetCache.snapshot().get(name);
        List<Option<?>> options = new ArrayList<>();
        if (map != null) {
            String train = GexpressTrainCartsScreen.trainName(map);
            options.add(ButtonOption.of(text("Train preset: " + (train == null ? "not linked" : train)),
                    OptionDescription.of(text("Edit the cart regions of the map's train.")), text("Edit train carts"),
                    train != null && ClientTrainPresetCache.snapshot().containsKey(train),
                    (screen, button) -> navigateTrainCarts(class_310.method_1551().field_1755, name)));
            options.add(value("Terrain", map.terrainMode == null ? "Default" : map.terrainMode.name()));
            options.add(value("Play area", map.playAreaMode == null ? "Train" : map.playAreaMode.name()));
            options.add(value("Rooms", MapPreset.normalizeRoomCount(map.roomCount)));
            options.add(value("Random spawns", map.randomSpawnPositions == null ? 0 : map.randomSpawnPositions.size()));
            options.add(value("Game settings preset", map.gameSettingsPreset == null ? "Default" : map.gameSettingsPreset));
        }
        return GexpressGlibEditor.screen(parent, name, "Map workspace", MAPS, ConfigCategory.of(text(name),
                text("What the map preset holds."), List.of(OptionGroup.of(text("Map preset"),
                        OptionDescription.of(text(map == null ? "The server has not sent this map." : "")), options))));
    }

    /**
     * A group of options without a description of its own.
     */
    static OptionGroup group(String name, List<? extends Option<?>> options) {
        return OptionGroup.of(text(name), OptionDescription.of(class_2561.method_43473()), options);
    }

    static LabelOption value(String label, Object value) {
        return LabelOption.of(text(label), OptionDescription.of(text(String.valueOf(value))));
    }

    static class_2561 text(String text) {
        return class_2561.method_43470(text);
    }

    private record TrainEdit(TrainPreset preset, String openedJson) {
    }
}
