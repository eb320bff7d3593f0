/*
 * A two-pane screen that lists map preset names from client-side snapshots and shows details for
 * the chosen one, in either map mode or train-cart mode. The left pane filters names by a
 * case-insensitive substring query and sorts them. It then draws them as fixed-height rows under a
 * scroll offset, and a click's y position is mapped back to a row index. The right pane shows
 * metrics for the selected map, or, in train-cart mode, for the train preset that map links to.
 * The snapshots are retaken whenever the workbench is initialised, and the open button passes the
 * selected name to GexpressOptionsScreen.
 */
package dev.mapselect.client.screen;

import dev.mapselect.client.preset.ClientPresetCache;
import dev.mapselect.client.preset.ClientTrainPresetCache;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.train.TrainPreset;

import io.github.galrinia.glib.api.client.editor.GlibWorkbenchScreen;
import io.github.galrinia.glib.api.client.ui.GlibButton;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibScrollableRegion;
import io.github.galrinia.glib.api.client.ui.GlibSearchField;
import io.github.galrinia.glib.api.client.ui.GlibUi;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

final class GexpressPresetLibraryScreen extends GlibWorkbenchScreen {
    private static final int LINE = 0x80394655;
    private static final int MUTED = 0xFF9EA7B3;
    private static final int ROW = 0xC019222E;
    private static final int ROW_HOVER = 0xE01D2835;
    /**
     * Each row takes 48 pixels: 43 are filled and the last 5 are a gap. The hover test, click
     * index and scroll content height all use this value.
     */
    private static final int ROW_HEIGHT = 48;

    private final Mode mode;
    /**
     * These initial snapshots give the constructor's refreshVisible names to filter; initWorkbench
     * replaces them.
     */
    private Map<String, MapPreset> maps = ClientPresetCache.snapshot();
    private Map<String, TrainPreset> trains = ClientTrainPresetCache.snapshot();
    /**
     * Each scroll step is 40 pixels (48 - 8).
     */
    private final GlibScrollableRegion scroll = new GlibScrollableRegion().scrollStep(ROW_HEIGHT - 8);
    /**
     * Filtered, sorted map names in display order, so a name's index here is also its row
     * position.
     */
    private final List<String> visibleNames = new ArrayList<>();
    private GlibSearchField search;
    private GlibButton openButton;
    /**
     * Null only when no name matches; otherwise refreshVisible keeps it among visibleNames.
     */
    private String selectedName;

    private GexpressPresetLibraryScreen(class_437 parent, Mode mode) {
        super(parent, class_2561.method_43470(mode.title), class_2561.method_43470(mode.subtitle), mode.accent);
        this.mode = mode;
        // The search field is still null here, so the query is empty and every map name is listed.
        refreshVisible();
    }

    static class_437 maps(class_437 parent) {
        return new GexpressPresetLibraryScreen(parent, Mode.MAPS);
    }

    static class_437 trainCarts(class_437 parent) {
        return new GexpressPresetLibraryScreen(parent, Mode.TRAIN_CARTS);
    }

    @Override
    protected void initWorkbench(GlibRect workspace) {
        // The caches are snapshotted again on each init, so presets changed since the last one are
        // shown.
        maps = ClientPresetCache.snapshot();
        trains = ClientTrainPresetCache.snapshot();
        // This runs before the new search field is assigned, so it reads the field from any
        // earlier init, or an empty query on the first.
        refreshVisible();
        GlibRect library = libraryRect(workspace);
        GlibRect inspector = inspectorRect(workspace);
        search = method_37063(new GlibSearchField(this.field_22793,
                library.x() + 12, library.y() + 12, library.width() - 24, 26,
                class_2561.method_43470("Search presets")));
        search.method_47404(class_2561.method_43470("Search presets..."));
        // Every edit refilters and then resets the scroll, because the old offset may go past the
        // end of a shorter list.
        search.method_1863(value -> {
            refreshVisible();
            scroll.reset();
        });
        // The button is placed 188 pixels from the inspector's right edge and 38 above its bottom,
        // so it follows the inspector when the workspace changes size.
        openButton = method_37063(new GlibButton(inspector.x() + inspector.width() - 188,
                inspector.y() + inspector.height() - 38, 174, 24,
                class_2561.method_43470(mode == Mode.MAPS ? "Open map workspace" : "Edit train carts"), accentColor(), this::openSelected));
        // openButton did not exist when refreshVisible ran above, so its enabled state is set
        // here.
        updateButtonState();
    }

    @Override
    protected void renderWorkbench(class_332 graphics, GlibRect workspace,
                                   int mouseX, int mouseY, float delta) {
        GlibRect library = libraryRect(workspace);
        GlibRect inspector = inspectorRect(workspace);
        drawWorkbenchPanel(graphics, library.x(), library.y(), library.width(), library.height());
        drawWorkbenchPanel(graphics, inspector.x(), inspector.y(), inspector.width(), inspector.height());
        graphics.method_27535(this.field_22793, class_2561.method_43470("PRESET LIBRARY"), library.x() + 12, library.y() + 47, MUTED);

        GlibRect list = listRect(library);
        // Rows start above the list's top edge by the scroll offset; for example, an offset of 96
        // puts the third row (index 2) exactly at list.y().
        int y = list.y() - scroll.scrollOffset();
        graphics.method_44379(list.x(), list.y(), list.x() + list.width(), list.y() + list.height());
        for (String name : visibleNames) {
            boolean selected = name.equals(selectedName);
            // Hover covers only the 43-pixel filled band of a row, with both ends inclusive.
            boolean hovered = mouseX >= list.x() && mouseX <= list.x() + list.width()
                    && mouseY >= y && mouseY <= y + ROW_HEIGHT - 5;
            // Selection takes priority over hover when choosing the fill colour.
            int fill = selected ? 0xE0222B38 : hovered ? ROW_HOVER : ROW;
            graphics.method_25294(list.x(), y, list.x() + list.width(), y + ROW_HEIGHT - 5, fill);
            // The left stripe is 3 pixels of accent colour on the selected row and 1 pixel of LINE
            // on the others.
            graphics.method_25294(list.x(), y, list.x() + (selected ? 3 : 1), y + ROW_HEIGHT - 5,
                    selected ? accentColor() : LINE);
            graphics.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(
                    GlibUi.singleLine(name), list.width() - 28)), list.x() + 12, y + 8, 0xFFFFFFFF);
            // Both modes look the summary up in maps because every row is a map name; trainSummary
            // resolves the linked train itself.
            String summary = mode == Mode.MAPS ? mapSummary(maps.get(name)) : trainSummary(maps.get(name));
            graphics.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(summary, list.width() - 28)),
                    list.x() + 12, y + 24, MUTED);
            y += ROW_HEIGHT;
        }
        if (visibleNames.isEmpty()) {
            graphics.method_27534(this.field_22793, class_2561.method_43470("No matching presets"), list.x() + list.width() / 2,
                    list.y() + 30, MUTED);
        }
        graphics.method_44380();
        // Content height is rows times 48; for example, 5 rows give 240.
        scroll.drawScrollbar(graphics, list, visibleNames.size() * ROW_HEIGHT, accentColor());
        renderInspector(graphics, inspector);
        // This is re-evaluated every frame so the button stays in step with the selection and the
        // snapshots.
        updateButtonState();
    }

    private void renderInspector(class_332 graphics, GlibRect rect) {
        // This also covers a selection whose map is no longer in the current snapshot.
        if (selectedName == null || !maps.containsKey(selectedName)) {
            graphics.method_27534(this.field_22793, class_2561.method_43470("Select a preset to inspect it"),
                    rect.x() + rect.width() / 2, rect.y() + rect.height() / 2, MUTED);
            return;
        }
        MapPreset map = maps.get(selectedName);
        graphics.method_27535(this.field_22793, class_2561.method_43470(selectedName), rect.x() + 18, rect.y() + 18, 0xFFFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43470(mode == Mode.MAPS ? "MAP WORKSPACE" : "TRAIN CART WORKSPACE"),
                rect.x() + 18, rect.y() + 35, MUTED);
        graphics.method_25294(rect.x() + 18, rect.y() + 52, rect.x() + 72, rect.y() + 54, accentColor());

        if (mode == Mode.MAPS) {
            metric(graphics, rect, 0, "Terrain", map.terrainMode == null ? "Default" : map.terrainMode.name());
            metric(graphics, rect, 1, "Play area", map.playAreaMode == null ? "Train" : map.playAreaMode.name());
            // The list summary also goes through normalizeRoomCount, so the row and the inspector
            // show the same room count.
            metric(graphics, rect, 2, "Rooms", Integer.toString(MapPreset.normalizeRoomCount(map.roomCount)));
            // A null spawn list is shown as 0.
            metric(graphics, rect, 3, "Spawns", Integer.toString(map.randomSpawnPositions == null
                    ? 0 : map.randomSpawnPositions.size()));
            metric(graphics, rect, 4, "Train preset", blankFallback(map.defaultTrainPreset, "Not linked"));
            metric(graphics, rect, 5, "Game settings", blankFallback(map.gameSettingsPreset, "Default"));
            return;
        }
        // In train-cart mode the map's linked train name is looked up in the trains snapshot. If
        // the name is missing from it, train stays null and the counts show 0.
        String trainName = GexpressTrainCartsScreen.trainName(map);
        TrainPreset train = trainName == null ? null : trains.get(trainName);
        metric(graphics, rect, 0, "Linked train", blankFallback(trainName, "Not linked"));
        metric(graphics, rect, 1, "Cart regions", train == null ? "0" : Integer.toString(train.cartCount()));
        metric(graphics, rect, 2, "Teleport slots", train == null ? "0" : Integer.toString(train.slotCount()));
        // Shows Missing when there is no train or its reset template area is null.
        metric(graphics, rect, 3, "Reset template", train == null
                || train.resetTemplateArea == null ? "Missing" : "Configured");
        graphics.method_27535(this.field_22793, class_2561.method_43470(train == null
                        ? "Link a valid train preset in the map workspace first."
                        : "Cart regions can be selected and edited directly in one workspace."),
                rect.x() + 18, rect.y() + 286, MUTED);
    }

    /**
     * Places label/value cells in a two-column grid: index % 2 picks the column and index / 2 the
     * row. Rows are 62 pixels apart, starting 72 below the inspector's top. For example, a
     * 400-wide inspector gives (400 - 46 - 10) / 2 = 172 per cell, with columns at x + 18 and x +
     * 200.
     */
    private void metric(class_332 graphics, GlibRect rect, int index, String label, String value) {
        int column = index % 2;
        int row = index / 2;
        int gap = 10;
        int width = (rect.width() - 46 - gap) / 2;
        int x = rect.x() + 18 + column * (width + gap);
        int y = rect.y() + 72 + row * 62;
        graphics.method_25294(x, y, x + width, y + 52, ROW);
        graphics.method_25294(x, y, x + 2, y + 52, GlibUi.withAlpha(accentColor(), 0xB0));
        graphics.method_27535(this.field_22793, class_2561.method_43470(label), x + 10, y + 9, MUTED);
        // Truncating the value to width - 20 keeps it inside the 10-pixel padding on each side of
        // the cell.
        graphics.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(GlibUi.singleLine(value), width - 20)),
                x + 10, y + 28, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While help is shown, all clicks go to the base screen.
        if (helpActive()) {
            return super.method_25402(mouseX, mouseY, button);
        }
        if (button == 0) {
            GlibRect list = listRect(libraryRect(workspaceRect()));
            if (list.contains(mouseX, mouseY)) {
                // The click is converted to content space and divided by the row height. For
                // example, a click 100 pixels below the list top with offset 40 gives (100 + 40) /
                // 48 = 2, the third row. The 5-pixel gap counts toward the row above it.
                int index = (int) ((mouseY - list.y() + scroll.scrollOffset()) / ROW_HEIGHT);
                // A click below the last row falls through to the base screen.
                if (index >= 0 && index < visibleNames.size()) {
                    selectedName = visibleNames.get(index);
                    updateButtonState();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // While help is shown, scrolling is consumed without moving the list.
        if (helpActive()) return true;
        GlibRect list = listRect(libraryRect(workspaceRect()));
        // The event stops here when the scroll region reports it handled; otherwise the base
        // screen receives it.
        if (scroll.handleMouseScrolled(list, visibleNames.size() * ROW_HEIGHT,
                mouseX, mouseY, verticalAmount)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void refreshVisible() {
        // Both the query and each name are lowercased, so matching ignores case. A null field
        // gives an empty query, which every name contains.
        String query = search == null ? "" : search.method_1882().trim().toLowerCase(Locale.ROOT);
        visibleNames.clear();
        maps.keySet().stream()
                .filter(name -> name.toLowerCase(Locale.ROOT).contains(query))
                .sorted()
                .forEach(visibleNames::add);
        // Keeps the current selection if it still matches; otherwise it falls back to the first
        // visible name, or to null when nothing matches.
        if (selectedName == null || !visibleNames.contains(selectedName)) {
            selectedName = visibleNames.isEmpty() ? null : visibleNames.getFirst();
        }
        updateButtonState();
    }

    private void updateButtonState() {
        // openButton is null until initWorkbench creates it.
        if (openButton == null) return;
        boolean valid = selectedName != null;
        // Train-cart mode also requires the map's linked train to exist in the trains snapshot,
        // which is the same condition the inspector uses to show train metrics.
        if (valid && mode == Mode.TRAIN_CARTS) {
            String trainName = GexpressTrainCartsScreen.trainName(maps.get(selectedName));
            valid = trainName != null && trains.containsKey(trainName);
        }
        openButton.field_22763 = valid;
    }

    private void openSelected() {
        // Guard for a press made while nothing is selected.
        if (selectedName == null) return;
        if (mode == Mode.MAPS) {
            GexpressOptionsScreen.navigateMaps(this, selectedName);
        } else {
            GexpressOptionsScreen.navigateTrainCarts(this, selectedName);
        }
    }

    private static GlibRect libraryRect(GlibRect workspace) {
        // The library pane is a third of the workspace width, capped at 330; for example, 900
        // gives 300 and 1200 gives 330.
        return new GlibRect(workspace.x(), workspace.y(), Math.min(330, workspace.width() / 3), workspace.height());
    }

    private static GlibRect inspectorRect(GlibRect workspace) {
        GlibRect left = libraryRect(workspace);
        // The inspector takes the remaining width after a 10-pixel gap.
        return new GlibRect(left.x() + left.width() + 10, workspace.y(),
                workspace.width() - left.width() - 10, workspace.height());
    }

    private static GlibRect listRect(GlibRect library) {
        // Starting 66 pixels down clears the search field (y + 12 to y + 38) and the label drawn
        // at y + 47.
        return new GlibRect(library.x() + 10, library.y() + 66,
                library.width() - 20, library.height() - 76);
    }

    private static String mapSummary(MapPreset map) {
        if (map == null) return "Unavailable";
        // Produces the normalized room count, a bullet, then the train preset name or "no train".
        return MapPreset.normalizeRoomCount(map.roomCount) + " rooms  \u2022  "
                + blankFallback(map.defaultTrainPreset, "no train");
    }

    private String trainSummary(MapPreset map) {
        String trainName = GexpressTrainCartsScreen.trainName(map);
        TrainPreset train = trainName == null ? null : trains.get(trainName);
        // A linked name that is missing from the snapshot still shows, with 0 carts.
        return trainName == null ? "No train linked"
                : trainName + "  \u2022  " + (train == null ? 0 : train.cartCount()) + " carts";
    }

    private static String blankFallback(String value, String fallback) {
        // Whitespace-only strings count as blank as well as null.
        return value == null || value.isBlank() ? fallback : value;
    }

    /**
     * Each constant supplies the title, subtitle and accent colour that the constructor passes to
     * the workbench.
     */
    private enum Mode {
        MAPS("Maps", "Search a preset, inspect it, and open its workspace directly.", 0xFFF4B860),
        TRAIN_CARTS("Train Carts", "Choose a map and manage its linked train cart regions.", 0xFFD98BFF);

        private final String title;
        private final String subtitle;
        private final int accent;

        Mode(String title, String subtitle, int accent) {
            this.title = title;
            this.subtitle = subtitle;
            this.accent = accent;
        }
    }
}
