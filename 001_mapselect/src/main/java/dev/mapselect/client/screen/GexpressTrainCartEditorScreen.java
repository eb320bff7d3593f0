/*
 * Edits the cart regions of the train preset linked to one map. The constructor resolves map, then
 * train name, then train preset from client snapshots, and edits the preset returned by
 * mutableTrainPreset. Selecting a row loads that cart's coordinates into a text field, and each
 * parseable edit replaces that cart in the list. Adding, removing and editing mark the screen
 * dirty, and closing a dirty screen calls GexpressOptionsScreen.finishGlibSave. When no train
 * preset resolves, edit stays null and every editing path returns early.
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
import io.github.galrinia.glib.api.client.ui.GlibTextField;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

final class GexpressTrainCartEditorScreen extends GlibWorkbenchScreen {
    private static final int MUTED = 0xFF9EA7B3;
    private static final int ROW = 0xC019222E;
    private static final int ROW_HOVER = 0xE01D2835;
    /**
     * 39 pixels of each 44-pixel row are filled and 5 are a gap; the click and scroll calculations
     * use the same value.
     */
    private static final int ROW_HEIGHT = 44;

    private final String mapName;
    private final String trainName;
    /**
     * Null when the link or the train preset cannot be resolved; otherwise carts are added,
     * replaced and removed directly in its trainCarts list.
     */
    private final TrainPreset edit;
    private final GlibScrollableRegion scroll = new GlibScrollableRegion().scrollStep(ROW_HEIGHT - 8);
    private GlibTextField coordinates;
    private GlibButton removeButton;
    /**
     * -1 means no cart is selected.
     */
    private int selectedIndex = -1;
    /**
     * Set while loadSelectedField writes the field, so the text listener does not treat that as
     * user input.
     */
    private boolean updatingField;
    /**
     * Records whether any cart changed, so closing only saves after an edit.
     */
    private boolean dirty;

    GexpressTrainCartEditorScreen(class_437 parent, String mapName) {
        super(parent, class_2561.method_43470(mapName + " / Train Carts"),
                class_2561.method_43470("Select a cart region and edit both corners directly."), 0xFFD98BFF);
        this.mapName = mapName;
        MapPreset map = ClientPresetCache.snapshot().get(mapName);
        trainName = GexpressTrainCartsScreen.trainName(map);
        TrainPreset original = trainName == null ? null : ClientTrainPresetCache.snapshot().get(trainName);
        edit = original == null ? null : GexpressTrainCartsScreen.mutableTrainPreset(trainName, original);
        // Starts with the first cart selected when there is at least one.
        if (edit != null && edit.trainCarts != null && !edit.trainCarts.isEmpty()) {
            selectedIndex = 0;
        }
    }

    @Override
    protected void initWorkbench(GlibRect workspace) {
        GlibRect detail = detailRect(workspace);
        coordinates = method_37063(new GlibTextField(this.field_22793, detail.x() + 18, detail.y() + 104,
                detail.width() - 36, 28, class_2561.method_43470("Six coordinates")));
        coordinates.method_1880(160);
        coordinates.method_47404(class_2561.method_43470("x1 y1 z1 x2 y2 z2"));
        // Every change to the text is routed to updateCoordinates.
        coordinates.method_1863(this::updateCoordinates);
        method_37063(new GlibButton(detail.x() + 18, detail.y() + 148, 150, 24,
                class_2561.method_43470("Add at my position"), accentColor(), this::addAtPlayer));
        removeButton = method_37063(new GlibButton(detail.x() + 180, detail.y() + 148, 120, 24,
                class_2561.method_43470("Remove cart"), 0xFFFF718D, this::removeSelected));
        // This must follow the field's creation because loadSelectedField returns while
        // coordinates is null; it shows the cart selected in the constructor.
        loadSelectedField();
        updateButtonState();
    }

    @Override
    protected void renderWorkbench(class_332 graphics, GlibRect workspace,
                                   int mouseX, int mouseY, float delta) {
        GlibRect library = libraryRect(workspace);
        GlibRect detail = detailRect(workspace);
        drawWorkbenchPanel(graphics, library.x(), library.y(), library.width(), library.height());
        drawWorkbenchPanel(graphics, detail.x(), detail.y(), detail.width(), detail.height());

        graphics.method_27535(this.field_22793, class_2561.method_43470("CART REGIONS"), library.x() + 14, library.y() + 15, MUTED);
        graphics.method_27535(this.field_22793, class_2561.method_43470(trainName == null ? "No linked train" : trainName),
                library.x() + 14, library.y() + 32, 0xFFFFFFFF);
        GlibRect list = listRect(library);
        int y = list.y() - scroll.scrollOffset();
        // cartRows is rebuilt every frame and also fills the text field, so a row and the field
        // show the same text for a cart.
        List<String> rows = edit == null ? List.of() : GexpressTrainCartsScreen.cartRows(edit);
        graphics.method_44379(list.x(), list.y(), list.x() + list.width(), list.y() + list.height());
        for (int index = 0; index < rows.size(); index++) {
            boolean selected = index == selectedIndex;
            boolean hovered = mouseX >= list.x() && mouseX <= list.x() + list.width()
                    && mouseY >= y && mouseY <= y + ROW_HEIGHT - 5;
            graphics.method_25294(list.x(), y, list.x() + list.width(), y + ROW_HEIGHT - 5,
                    selected ? 0xE02D2635 : hovered ? ROW_HOVER : ROW);
            // The stripe always uses the accent colour; it is 3 pixels wide when the row is
            // selected.
            graphics.method_25294(list.x(), y, list.x() + (selected ? 3 : 1), y + ROW_HEIGHT - 5, accentColor());
            graphics.method_27535(this.field_22793, class_2561.method_43470("Cart " + (index + 1)), list.x() + 12, y + 7, 0xFFFFFFFF);
            graphics.method_27535(this.field_22793, class_2561.method_43470(this.field_22793.method_27523(rows.get(index), list.width() - 24)),
                    list.x() + 12, y + 22, MUTED);
            y += ROW_HEIGHT;
        }
        if (rows.isEmpty()) {
            graphics.method_27534(this.field_22793, class_2561.method_43470(edit == null
                            ? "Train preset unavailable" : "No cart regions yet"),
                    list.x() + list.width() / 2, list.y() + 28, MUTED);
        }
        graphics.method_44380();
        scroll.drawScrollbar(graphics, list, rows.size() * ROW_HEIGHT, accentColor());

        // A negative selection is labelled as a new region.
        graphics.method_27535(this.field_22793, class_2561.method_43470(selectedIndex < 0
                ? "New cart region" : "Cart " + (selectedIndex + 1)), detail.x() + 18, detail.y() + 18, 0xFFFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43470("REGION INSPECTOR"), detail.x() + 18, detail.y() + 35,
                MUTED);
        graphics.method_25294(detail.x() + 18, detail.y() + 52, detail.x() + 72, detail.y() + 54, accentColor());
        graphics.method_27535(this.field_22793, class_2561.method_43470("Corners (x1 y1 z1 x2 y2 z2)"),
                detail.x() + 18, detail.y() + 86, MUTED);
        graphics.method_27535(this.field_22793, class_2561.method_43470("Values are normalized into a valid region as you type."),
                detail.x() + 18, detail.y() + 190, MUTED);
        // Runs every frame so the field and the remove button follow the selection.
        updateButtonState();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (helpActive()) return super.method_25402(mouseX, mouseY, button);
        // Row clicks are ignored when there is no train preset to edit.
        if (button == 0 && edit != null) {
            GlibRect list = listRect(libraryRect(workspaceRect()));
            if (list.contains(mouseX, mouseY)) {
                // For example, a click 60 pixels below the list top with offset 36 gives (60 + 36)
                // / 44 = 2, the third cart.
                int index = (int) ((mouseY - list.y() + scroll.scrollOffset()) / ROW_HEIGHT);
                if (index >= 0 && index < edit.cartCount()) {
                    selectedIndex = index;
                    // Loads the newly selected cart's text without writing it back.
                    loadSelectedField();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (helpActive()) return true;
        GlibRect list = listRect(libraryRect(workspaceRect()));
        // With no train the content height is 0.
        int contentHeight = edit == null ? 0 : edit.cartCount() * ROW_HEIGHT;
        if (scroll.handleMouseScrolled(list, contentHeight, mouseX, mouseY, verticalAmount)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void updateCoordinates(String value) {
        // Skips text written by loadSelectedField and changes made while no valid cart is
        // selected.
        if (updatingField || edit == null || selectedIndex < 0 || selectedIndex >= edit.cartCount()) return;
        TrainPreset.CartData parsed = GexpressTrainCartsScreen.parseCart(value);
        // Unparseable text is shown in the warning colour and leaves the stored cart unchanged.
        coordinates.method_1868(parsed == null ? 0xFFFF718D : 0xFFFFFFFF);
        if (parsed == null) return;
        edit.trainCarts.set(selectedIndex, parsed);
        dirty = true;
    }

    private void addAtPlayer() {
        if (edit == null) return;
        // The player's position is turned into a string and parsed by the same parseCart as typed
        // input; a null result adds nothing.
        TrainPreset.CartData cart = GexpressTrainCartsScreen.parseCart(GexpressTrainCartsScreen.currentPlayerCartString());
        if (cart == null) return;
        edit.trainCarts.add(cart);
        // The new cart is appended, so it becomes the last index and is selected.
        selectedIndex = edit.trainCarts.size() - 1;
        dirty = true;
        loadSelectedField();
    }

    private void removeSelected() {
        if (edit == null || selectedIndex < 0 || selectedIndex >= edit.cartCount()) return;
        edit.trainCarts.remove(selectedIndex);
        // The selection keeps its index, which now points to the next cart, or to the new last
        // cart when the last one was removed. For example, removing index 2 of 3 selects 1, and an
        // empty list gives -1.
        selectedIndex = edit.trainCarts.isEmpty() ? -1
                : Math.min(selectedIndex, edit.trainCarts.size() - 1);
        dirty = true;
        loadSelectedField();
    }

    private void loadSelectedField() {
        if (coordinates == null) return;
        // The field's listener, updateCoordinates, returns at once if setting the text below
        // triggers it.
        updatingField = true;
        String value = "";
        if (edit != null && selectedIndex >= 0 && selectedIndex < edit.cartCount()) {
            value = GexpressTrainCartsScreen.cartRows(edit).get(selectedIndex);
        }
        coordinates.method_1852(value);
        // Clears any warning colour left by an earlier failed parse.
        coordinates.method_1868(0xFFFFFFFF);
        updatingField = false;
    }

    private void updateButtonState() {
        // Both controls are enabled only with a train preset and a non-negative selection.
        if (coordinates != null) coordinates.field_22763 = edit != null && selectedIndex >= 0;
        if (removeButton != null) removeButton.field_22763 = edit != null && selectedIndex >= 0;
    }

    @Override
    public void method_25419() {
        // Saving happens only after a change, before the base close runs.
        if (dirty) GexpressOptionsScreen.finishGlibSave();
        super.method_25419();
    }

    private static GlibRect libraryRect(GlibRect workspace) {
        // The list is two-fifths of the width, capped at 360; for example, 800 gives 320 and 1000
        // gives 360.
        return new GlibRect(workspace.x(), workspace.y(), Math.min(360, workspace.width() * 2 / 5), workspace.height());
    }

    private static GlibRect detailRect(GlibRect workspace) {
        GlibRect left = libraryRect(workspace);
        return new GlibRect(left.x() + left.width() + 10, workspace.y(),
                workspace.width() - left.width() - 10, workspace.height());
    }

    private static GlibRect listRect(GlibRect library) {
        // Starting 55 pixels down clears the two header lines drawn at y + 15 and y + 32.
        return new GlibRect(library.x() + 10, library.y() + 55,
                library.width() - 20, library.height() - 65);
    }
}
