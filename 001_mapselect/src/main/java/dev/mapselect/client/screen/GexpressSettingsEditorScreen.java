/*
 * Builds a three-column settings editor: pages and sections in a left palette, a pannable,
 * zoomable tree of setting cards in the middle, and an inspector on the right with one control for
 * the selected card. A Builder collects Page records of Section records of Entry values, whose
 * suppliers and setters read and write settings held elsewhere. Layout rectangles are recomputed
 * from the current size on each call, and drawing and click handling use the same functions. The
 * selected entry indexes workspaceEntries(), which is rebuilt on each call from the current
 * section or, while searching, from matches in every page. The completed flag lets save or cancel
 * run only once.
 */
package dev.mapselect.client.screen;

import io.github.galrinia.glib.api.client.ui.GlibButton;
import io.github.galrinia.glib.api.client.ui.GlibLoadingSurface;
import io.github.galrinia.glib.api.client.ui.GlibLoadingTransitionScreen;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibScrollableRegion;
import io.github.galrinia.glib.api.client.ui.GlibSearchField;
import io.github.galrinia.glib.api.client.ui.GlibTextField;
import io.github.galrinia.glib.api.client.ui.GlibTutorialOverlay;
import io.github.galrinia.glib.api.client.ui.GlibUi;
import io.github.galrinia.glib.api.client.ui.GlibWorkTree;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class GexpressSettingsEditorScreen extends class_437 implements GlibLoadingSurface {
    /**
     * Packed colour ints shared by the drawing code: PANEL and PANEL_SOFT fill the outer panel and
     * side columns, WORKSPACE the middle column, CARD and CARD_HOVER attached and hovered cards,
     * LINE the borders, MUTED secondary text, and WARN the Back button and the manual-save status
     * dot.
     */
    private static final int PANEL = -267249888;
    private static final int PANEL_SOFT = -535421656;
    private static final int WORKSPACE = -1341123040;
    private static final int CARD = -803658704;
    private static final int CARD_HOVER = -316658631;
    private static final int LINE = -2143730091;
    private static final int MUTED = -6379597;
    private static final int WARN = -14249;
    /**
     * Card geometry in work-tree world units, scaled by the zoom when drawn. An attached card's
     * slot is CHILD_CARD_HEIGHT plus ATTACHED_CARD_GAP, 53 units, and each column advances by
     * TREE_CARD_WIDTH plus TREE_COLUMN_GAP, 246 units.
     */
    private static final int ROOT_CARD_HEIGHT = 62;
    private static final int CHILD_CARD_HEIGHT = 50;
    private static final int ATTACHED_CARD_GAP = 3;
    private static final int TREE_CARD_WIDTH = 224;
    private static final int TREE_COLUMN_GAP = 22;
    private static final int TREE_GROUP_GAP = 24;
    /**
     * Duration of one expand or collapse in GroupAnimation.value. A reversal restarts from the
     * current value but still takes the full 0.24 s to reach its target, so a half-open group
     * closes at half speed.
     */
    private static final float GROUP_ANIMATION_SECONDS = 0.24F;
    /**
     * Where returnToParent goes on close; when null, method_1507 gets null instead.
     */
    private final class_437 parent;
    private final class_2561 subtitle;
    private final int accentColor;
    /**
     * Never empty, because the constructor substitutes a single empty "Settings" page, so
     * currentPage() has an index 0 to fall back on.
     */
    private final List<Page> pages;
    private final Runnable saveAction;
    private final Runnable cancelAction;
    /**
     * Set by Builder.liveChanges(); decides whether back() saves or cancels and which status line
     * renderShell shows.
     */
    private final boolean liveChanges;
    /**
     * Scroll state for the section list only; the page rows above it do not scroll.
     */
    private final GlibScrollableRegion paletteScroll = new GlibScrollableRegion().scrollStep(30);
    /**
     * Holds zoom and pan for the card area; zoom is limited to 0.55 to 1.35 and set to 0.72 by
     * resetWorkspaceView.
     */
    private final GlibWorkTree workspaceTree = new GlibWorkTree().zoomRange(0.55, 1.35);
    /**
     * groupKey values of groups opened with the + toggle. Only read while no search is active,
     * since search forces every group's target state to expanded.
     */
    private final Set<String> expandedGroups = new HashSet<>();
    /**
     * Per-group animation state, keyed like expandedGroups. An entry is created on the first
     * expand and replaced on each reversal; a group never expanded has none and reads as fully
     * collapsed.
     */
    private final Map<String, GroupAnimation> groupAnimations = new HashMap<>();
    private final GlibTutorialOverlay help;

    /**
     * Indices into pages and into the current page's sections; clampSelection keeps them in range,
     * leaving selectedSection at 0 when a page has no sections.
     */
    private int selectedPage;
    private int selectedSection;
    /**
     * Index into the list workspaceEntries() returns right now, not into a section's entries, so
     * during a search it points into the results; -1 means no card is selected.
     */
    private int selectedEntry;
    /**
     * Widget for the selected entry, recreated on every rebuildControls; null when nothing is
     * selected or the entry is a LabelEntry.
     */
    private class_339 inspectorControl;
    private GlibButton backButton;
    private GlibButton helpButton;
    private GlibButton doneButton;
    private GlibSearchField searchField;
    private String searchQuery = "";
    /**
     * Set by the first saveAndClose or cancelAndClose so that any later call, for example Done
     * followed by Escape, does nothing.
     */
    private boolean completed;

    private GexpressSettingsEditorScreen(Builder builder) {
        super(builder.title);
        this.parent = builder.parent;
        this.subtitle = builder.subtitle;
        this.accentColor = builder.accentColor;
        this.pages = builder.pages.isEmpty()
                ? List.of(new Page(class_2561.method_43470("Settings"), class_2561.method_43473(), List.of()))
                : List.copyOf(builder.pages);
        this.saveAction = builder.saveAction;
        this.cancelAction = builder.cancelAction;
        this.liveChanges = builder.liveChanges;
        // The step-change hook runs prepareHelpStep, so a step aimed at a page row first switches
        // to that page.
        this.help = new GlibTutorialOverlay(helpSteps(), accentColor, () -> {
        }).onStepChanged((index, step) -> prepareHelpStep(step.targetKey()));
        // Only the view is set up here; widgets are built later through method_25426 and
        // rebuildControls, because their positions come from panelRect and so from field_22789 and
        // field_22790.
        resetWorkspaceView();
    }

    public static Builder builder(class_437 parent, class_2561 title) {
        return new Builder(parent, title);
    }

    @Override
    protected void method_25426() {
        rebuildControls();
    }

    /**
     * Recreates the three header buttons, the search field and the inspector control from the
     * current state. Called from method_25426 and after every page, section or entry change, so
     * any widget reference held from before a call is stale afterwards.
     */
    private void rebuildControls() {
        method_25395(null);
        method_37067();
        // Must run before selectedEntry() below so the widget is built for an index that exists in
        // the current list.
        clampSelection();

        GlibRect panel = panelRect();
        // Buttons are right-aligned 18 px inside the panel on a 76 px stride: Done spans right-76
        // to right-8, Help right-152 to right-84 and Back right-228 to right-160.
        int right = panel.x() + panel.width() - 18;
        backButton = method_37063(new GlibButton(
                right - 228, panel.y() + 12, 68, 22, class_2561.method_43470("Back"), WARN, this::back));
        helpButton = method_37063(new GlibButton(
                right - 152, panel.y() + 12, 68, 22, class_2561.method_43470("Help"), accentColor, help::start));
        doneButton = method_37063(new GlibButton(
                right - 76, panel.y() + 12, 68, 22, class_2561.method_43470("Done"), -9603193,
                this::saveAndClose));

        GlibRect search = searchRect();
        searchField = method_37063(new GlibSearchField(
                field_22793, search.x(), search.y(), search.width(), search.height(),
                class_2561.method_43470("Search settings")).placeholder(class_2561.method_43470("Search settings...")));
        searchField.method_1880(128);
        // Passes searchQuery to the new field so a rebuild does not lose an active search;
        // selectPage and selectSection clear searchQuery before rebuilding.
        searchField.method_1852(searchQuery);
        // Each edit clears the selection and view instead of rebuilding widgets. The old inspector
        // control stays registered but gets both flags switched off; with selectedEntry at -1,
        // refreshControl returns early and does not set field_22763 again.
        searchField.method_1863(value -> {
            searchQuery = value;
            selectedEntry = -1;
            resetWorkspaceView();
            if (inspectorControl != null) {
                inspectorControl.field_22763 = false;
                inspectorControl.field_22764 = false;
            }
        });

        // A LabelEntry, or no selection, leaves inspectorControl null; renderInspector then draws
        // the informational note or the hint instead.
        Entry entry = selectedEntry();
        if (entry != null) {
            GlibRect control = inspectorControlRect();
            inspectorControl = createWidget(entry, control.x(), control.y(), control.width(), control.height());
            if (inspectorControl != null) {
                method_37063(inspectorControl);
            }
        } else {
            inspectorControl = null;
        }
    }

    /**
     * Maps each Entry type to one widget; the entry's suppliers give the starting value and its
     * setters receive edits straight away. Toggle and cycle buttons have their labels refreshed
     * every frame by refreshControl, while text fields are not rewritten after creation, so typing
     * is not overwritten. Returns null for LabelEntry.
     */
    private class_339 createWidget(Entry entry, int x, int y, int width, int height) {
        if (entry instanceof ToggleEntry toggle) {
            // The press reads the value at click time and writes its negation, so a value changed
            // elsewhere is flipped from its live state.
            return new GlibButton(x, y, width, height, toggle.formatter().apply(toggle.value().get()),
                    accentColor, () -> toggle.setter().accept(!toggle.value().get()));
        }
        if (entry instanceof CycleEntry cycle) {
            return new GlibButton(x, y, width, height, cycle.valueText().get(),
                    accentColor, cycle.cycle());
        }
        // Numeric entries are typed, not dragged; the field starts from formatNumber of the
        // current value.
        if (entry instanceof SliderEntry slider) {
            GlibTextField field = new GlibTextField(
                    field_22793, x, y, width, height, slider.label());
            field.method_1880(48);
            field.method_1852(formatNumber(slider.value().getAsDouble()));
            // Invalid input only recolours the field and skips the setter, so the setting keeps
            // its last valid value. Bounds are inclusive: with min 0 and max 1, "1" and "0,5" are
            // accepted and "1.01" is not.
            field.method_1863(value -> {
                Double parsed = parseNumber(value);
                boolean valid = parsed != null && parsed >= slider.min() && parsed <= slider.max();
                field.method_1868(valid ? 0xFFFFFFFF : -36467);
                if (valid) {
                    slider.setter().accept(parsed);
                }
            });
            return field;
        }
        if (entry instanceof TextEntry text) {
            GlibTextField field = new GlibTextField(
                    field_22793, x, y, width, height, text.label());
            field.method_1880(text.maxLength());
            field.method_1852(text.value().get());
            // The entry's validator checks every edit; rejected text stays in the field,
            // recoloured, and never reaches the setter.
            field.method_1863(value -> {
                boolean valid = text.validator().test(value);
                field.method_1868(valid ? 0xFFFFFFFF : -36467);
                if (valid) {
                    text.setter().accept(value);
                }
            });
            return field;
        }
        if (entry instanceof ActionEntry action) {
            return new GlibButton(x, y, width, height, action.buttonText(),
                    accentColor, action.action());
        }
        return null;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        renderShell(context);
        renderPalette(context, mouseX, mouseY);
        renderWorkspace(context, mouseX, mouseY);
        renderInspector(context);
        refreshControl();
        super.method_25394(context, mouseX, mouseY, delta);
        paletteScroll.drawScrollbar(
                context, sectionsViewport(), sectionContentHeight(), accentColor);
        if (help.active()) {
            // Draw the tutorial overlay above every other element.
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 1000.0F);
            help.startFadeIfNeeded();
            help.render(context, field_22793, field_22789, field_22790,
                    mouseX, mouseY, this::helpTarget);
            context.method_51448().method_22909();
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Paints the backdrop, outer panel, title and subtitle, the three column frames and the
     * save-mode status line at the panel's bottom left.
     */
    private void renderShell(class_332 context) {
        GlibRect panel = panelRect();
        context.method_25294(0, 0, field_22789, field_22790, 1644562960);
        GlibUi.drawPanel(context, panel.x(), panel.y(), panel.width(), panel.height(),
                PANEL, LINE);

        context.method_27535(field_22793,
                GlibUi.singleLine(field_22785), panel.x() + 18, panel.y() + 18, 0xFFFFFFFF);
        context.method_27535(field_22793,
                GlibUi.singleLine(subtitle), panel.x() + 18, panel.y() + 35, MUTED);

        GlibUi.drawPanel(context, paletteRect().x(), paletteRect().y(),
                paletteRect().width(), paletteRect().height(), PANEL_SOFT, LINE);
        GlibUi.drawPanel(context, workspaceRect().x(), workspaceRect().y(),
                workspaceRect().width(), workspaceRect().height(), WORKSPACE, LINE);
        GlibUi.drawPanel(context, inspectorRect().x(), inspectorRect().y(),
                inspectorRect().width(), inspectorRect().height(), PANEL_SOFT, LINE);

        String status = liveChanges ? "Autosave on" : "Save changes with Done";
        // The status dot is a 4 by 4 square, accent-coloured with autosave and WARN-coloured
        // otherwise.
        context.method_25294(panel.x() + 18, panel.y() + panel.height() - 24,
                panel.x() + 22, panel.y() + panel.height() - 20,
                liveChanges ? accentColor : WARN);
        context.method_27535(field_22793,
                class_2561.method_43470(status), panel.x() + 28, panel.y() + panel.height() - 27,
                liveChanges ? accentColor : MUTED);
    }

    /**
     * Draws page rows, then the section list inside a clipped, scrolled viewport. Row positions
     * come from pageRowRect and sectionRowRect, which method_25402 also uses, so changing either
     * moves both drawing and hit tests.
     */
    private void renderPalette(class_332 context, int mouseX, int mouseY) {
        GlibRect palette = paletteRect();
        context.method_27535(field_22793, class_2561.method_43470("Settings Palette"), palette.x() + 12, palette.y() + 12, 0xFFFFFFFF);
        context.method_27535(field_22793, class_2561.method_43470("Workspaces"), palette.x() + 12, palette.y() + 68, MUTED);

        for (int index = 0; index < pages.size(); index++) {
            GlibRect row = pageRowRect(index);
            boolean selected = index == selectedPage;
            boolean hovered = row.contains(mouseX, mouseY);
            context.method_25294(row.x(), row.y(), row.x() + row.width(), row.y() + row.height(),
                    selected ? -1071238334 : hovered ? -1608373448 : 1880694827);
            if (selected) {
                context.method_25294(row.x(), row.y(), row.x() + 3, row.y() + row.height(), accentColor);
            }
            // Titles are cut to the row width minus 18 so long names stay inside the row.
            context.method_27535(field_22793,
                    class_2561.method_43470(field_22793.method_27523(GlibUi.singleLine(pages.get(index).title().getString()), row.width() - 18)),
                    row.x() + 9, row.y() + 9, selected ? 0xFFFFFFFF : -3090205);
        }

        int sectionLabelY = sectionsStartY() - 19;
        context.method_27535(field_22793, class_2561.method_43470("Sections"), palette.x() + 12, sectionLabelY, MUTED);
        List<Section> sections = currentPage().sections();
        GlibRect viewport = sectionsViewport();
        // The clip begun here ends at the bottom of the method; rows partly inside the viewport
        // are drawn and cut at its edges.
        context.method_44379(viewport.x(), viewport.y(),
                viewport.x() + viewport.width(), viewport.y() + viewport.height());
        for (int index = 0; index < sections.size(); index++) {
            GlibRect row = sectionRowRect(index);
            // Rows wholly above or below the viewport are skipped; only rows touching it reach the
            // draw calls.
            if (row.y() + row.height() < viewport.y()
                    || row.y() > viewport.y() + viewport.height()) {
                continue;
            }
            boolean selected = index == selectedSection;
            boolean hovered = row.contains(mouseX, mouseY);
            context.method_25294(row.x(), row.y(), row.x() + row.width(), row.y() + row.height(),
                    selected ? -1608373448 : hovered ? -2145441483 : 1343823915);
            context.method_27535(field_22793,
                    class_2561.method_43470(field_22793.method_27523(GlibUi.singleLine(sections.get(index).title().getString()), row.width() - 24)),
                    row.x() + 12, row.y() + 8, selected ? accentColor : -3090205);
            if (selected) {
                context.method_27535(field_22793, class_2561.method_43470(">"), row.x() + row.width() - 14, row.y() + 8, accentColor);
            }
        }
        context.method_44380();
    }

    /**
     * Draws the header text, the grid, and then every placed card through a pan-and-zoom
     * transform, so card rectangles from placedWorkspaceEntries are drawn in world units
     * unchanged. method_25402 repeats the same placement and screenToWorld conversion for hit
     * tests.
     */
    private void renderWorkspace(class_332 context, int mouseX, int mouseY) {
        GlibRect area = workspaceRect();
        Section section = currentSection();
        List<WorkspaceEntry> entries = workspaceEntries();
        boolean searching = searchActive();
        context.method_27535(field_22793,
                class_2561.method_43470("Settings Work Tree"), area.x() + 12, area.y() + 12, 0xFFFFFFFF);
        // Header counter: three entries at zoom 0.72 read "3 settings  |  72%".
        String count = entries.size() + (entries.size() == 1 ? " setting" : " settings")
                + "  |  " + Math.round(workspaceTree.zoom() * 100.0) + "%";
        context.method_27535(field_22793, class_2561.method_43470(count),
                area.x() + area.width() - field_22793.method_1727(count) - 12,
                area.y() + 12, MUTED);
        // In search mode the section title and description give way to a results heading that
        // quotes the stripped query.
        if (searching) {
            context.method_27535(field_22793,
                    class_2561.method_43470("Search results"), area.x() + 12, area.y() + 32, -1709069);
            String description = field_22793.method_27523(
                    "Across every workspace and section for \"" + searchQuery.strip() + "\"",
                    area.width() - 24);
            context.method_27535(field_22793, class_2561.method_43470(description),
                    area.x() + 12, area.y() + 47, MUTED);
        } else if (section != null) {
            context.method_27535(field_22793,
                    GlibUi.singleLine(section.title()), area.x() + 12, area.y() + 32, -1709069);
            String description = field_22793.method_27523(
                    GlibUi.singleLine(section.description().getString()), area.width() - 24);
            if (!description.isBlank()) {
                context.method_27535(field_22793, class_2561.method_43470(description),
                        area.x() + 12, area.y() + 47, MUTED);
            }
        }

        // Drawn in screen space before the clip below; its loops bound themselves to the card
        // area.
        drawWorkspaceGrid(context);
        GlibRect cards = workspaceCardsRect();
        // Clip to the card area, ended by the last line of the method in both the empty and the
        // non-empty branch.
        context.method_44379(cards.x(), cards.y(),
                cards.x() + cards.width(), cards.y() + cards.height());
        if (entries.isEmpty()) {
            context.method_27534(field_22793,
                    class_2561.method_43470(searching ? "No matching settings" : "No settings in this section"),
                    cards.x() + cards.width() / 2, cards.y() + cards.height() / 2,
                    MUTED);
        } else {
            // Mouse position converted to world units once per frame for hover tests against world
            // rectangles.
            GlibWorkTree.Point worldMouse = workspaceTree.screenToWorld(cards, mouseX, mouseY);
            context.method_51448().method_22903();
            // Translate to the card area's origin plus pan, then scale by zoom, so a world x lands
            // on screen at cards.x + panX + x times zoom.
            context.method_51448().method_22904(
                    cards.x() + workspaceTree.panX(), cards.y() + workspaceTree.panY(), 0.0);
            context.method_51448().method_22905(
                    (float) workspaceTree.zoom(), (float) workspaceTree.zoom(), 1.0F);
            for (PlacedWorkspaceEntry placed : placedWorkspaceEntries(entries)) {
                WorkspaceEntry workspaceEntry = placed.workspaceEntry();
                Entry entry = workspaceEntry.entry();
                GlibRect card = placed.worldRect();
                GlibRect visibleCard = placed.visibleWorldRect();
                // Culling uses the visible part converted back to screen units, so a partly
                // revealed attached card is kept while any of it shows in the card area.
                GlibRect screenVisibleCard = workspaceTree.worldRectToScreen(cards, visibleCard);
                if (!GlibScrollableRegion.intersects(screenVisibleCard, cards)) {
                    continue;
                }
                // Attached cards are clipped to the part revealed by the expand animation.
                if (!placed.root()) {
                    context.method_44379(
                            screenVisibleCard.x(), screenVisibleCard.y(),
                            screenVisibleCard.x() + screenVisibleCard.width(),
                            screenVisibleCard.y() + screenVisibleCard.height());
                }
                // Hover needs both the world hit and the real mouse inside the card area, because
                // world rectangles can extend past the clipped view.
                boolean selected = placed.entryIndex() == selectedEntry;
                boolean hovered = visibleCard.contains(worldMouse.x(), worldMouse.y())
                        && cards.contains(mouseX, mouseY);
                // Only group roots with attached members get a + or - toggle, and none while
                // searching, because search keeps every group expanded.
                boolean expandable = placed.root() && placed.groupSize() > 1 && !searching;
                boolean toggleHovered = expandable && groupToggleRect(placed).contains(
                        worldMouse.x(), worldMouse.y());
                // Roots and attached cards use different fills; selection or hover switches either
                // to CARD_HOVER, and selection also draws the border in the accent colour.
                int fill = placed.root() ? -535025611 : CARD;
                GlibUi.drawPanel(context, card.x(), card.y(),
                        card.width(), card.height(), selected || hovered ? CARD_HOVER : fill,
                        selected ? accentColor : LINE);
                // A 3-unit stripe on the left edge shows availability: accent when available() is
                // true.
                context.method_25294(card.x(), card.y(), card.x() + 3, card.y() + card.height(),
                        entry.available().getAsBoolean() ? accentColor : -10194302);

                // Text width reserves 62 units on expandable cards for the 29-wide toggle, and 48
                // otherwise for the arrow.
                String label = field_22793.method_27523(
                        GlibUi.singleLine(entry.label().getString()), card.width() - (expandable ? 62 : 48));
                // Search results prefix the "Page / Section" context so matches from different
                // sections can be told apart.
                String summary = searching
                        ? workspaceEntry.context() + (entrySummary(entry).isBlank()
                        ? "" : "  |  " + entrySummary(entry))
                        : entrySummary(entry);
                // A collapsed group of four whose root summary is "On" shows "On  |  3 attached".
                if (expandable && !searching) {
                    summary = summary + (summary.isBlank() ? "" : "  |  ")
                            + (placed.groupSize() - 1) + " attached";
                }
                summary = field_22793.method_27523(
                        summary, card.width() - (expandable ? 62 : 48));
                // Roots are 62 units tall and attached cards 50, so their two text lines sit at
                // different offsets.
                int labelY = card.y() + (placed.root() ? 13 : 9);
                int summaryY = card.y() + (placed.root() ? 33 : 27);
                context.method_27535(field_22793,
                        class_2561.method_43470(label), card.x() + 14, labelY,
                        entry.available().getAsBoolean() ? 0xFFFFFFFF : MUTED);
                if (!summary.isBlank()) {
                    context.method_27535(field_22793,
                            class_2561.method_43470(summary), card.x() + 14, summaryY, MUTED);
                }
                // The toggle shows the target state from placed.expanded(), so it flips to - on
                // the click, before the animation finishes.
                if (expandable) {
                    GlibRect toggle = groupToggleRect(placed);
                    if (toggleHovered) {
                        context.method_25294(toggle.x(), toggle.y(), toggle.x() + toggle.width(),
                                toggle.y() + toggle.height(), 1345207113);
                    }
                    context.method_27534(field_22793,
                            class_2561.method_43470(placed.expanded() ? "-" : "+"),
                            toggle.x() + toggle.width() / 2, toggle.y() + (toggle.height() - 8) / 2,
                            toggleHovered ? 0xFFFFFFFF : accentColor);
                } else {
                    context.method_27535(field_22793, class_2561.method_43470(">"),
                            card.x() + card.width() - 20, card.y() + (card.height() - 8) / 2,
                            selected ? accentColor : -9931386);
                }
                // Ends the per-card clip begun above; these clips nest inside the card-area clip.
                if (!placed.root()) {
                    context.method_44380();
                }
            }
            context.method_51448().method_22909();
        }
        context.method_44380();
    }

    /**
     * Draws grid lines every 48 world units in screen space, shifted by the pan so they move with
     * the cards, never closer than 20 px. At zoom 0.72 the spacing is 34.56 px.
     */
    private void drawWorkspaceGrid(class_332 context) {
        GlibRect cards = workspaceCardsRect();
        double spacing = Math.max(20.0, 48.0 * workspaceTree.zoom());
        // The double modulo keeps the offset non-negative: pan -50 with spacing 34.56 gives
        // -15.44, then 19.12, so the first line starts 19.12 px into the area.
        double offsetX = ((workspaceTree.panX() % spacing) + spacing) % spacing;
        double offsetY = ((workspaceTree.panY() % spacing) + spacing) % spacing;
        for (double x = cards.x() + offsetX; x < cards.x() + cards.width(); x += spacing) {
            int pixel = (int) Math.round(x);
            context.method_25294(pixel, cards.y(), pixel + 1, cards.y() + cards.height(), 538847799);
        }
        for (double y = cards.y() + offsetY; y < cards.y() + cards.height(); y += spacing) {
            int pixel = (int) Math.round(y);
            context.method_25294(cards.x(), pixel, cards.x() + cards.width(), pixel + 1, 538847799);
        }
    }

    /**
     * Shows the selected entry's label, an accent underline, wrapped description lines and a
     * heading above inspectorControlRect. The widget itself is drawn by super in method_25394; a
     * LabelEntry gets a divider and a note in its place.
     */
    private void renderInspector(class_332 context) {
        GlibRect inspector = inspectorRect();
        context.method_27535(field_22793,
                class_2561.method_43470("Inspector"), inspector.x() + 12, inspector.y() + 12, 0xFFFFFFFF);
        Entry entry = selectedEntry();
        if (entry == null) {
            context.method_27535(field_22793,
                    class_2561.method_43470("Select a setting card to edit it."), inspector.x() + 12, inspector.y() + 38, MUTED);
            return;
        }
        context.method_27535(field_22793,
                class_2561.method_43470(field_22793.method_27523(GlibUi.singleLine(entry.label().getString()), inspector.width() - 24)),
                inspector.x() + 12, inspector.y() + 42, entry.available().getAsBoolean() ? 0xFFFFFFFF : MUTED);
        context.method_25294(inspector.x() + 12, inspector.y() + 61, inspector.x() + 70, inspector.y() + 63, accentColor);
        List<class_5481> lines = field_22793.method_1728(entry.description(), inspector.width() - 24);
        // At most six lines, 13 px apart; the sixth starts 141 px below the inspector top, above
        // the control heading at 173 when the control sits at its 190 offset.
        for (int index = 0; index < Math.min(6, lines.size()); index++) {
            context.method_35720(field_22793, lines.get(index), inspector.x() + 12, inspector.y() + 76 + index * 13, MUTED);
        }
        GlibRect control = inspectorControlRect();
        context.method_27535(field_22793,
                class_2561.method_43470(entry instanceof ActionEntry ? "Action"
                        : entry instanceof LabelEntry ? "Information" : "Value"),
                control.x(), control.y() - 17, MUTED);
        if (entry instanceof LabelEntry) {
            context.method_25294(control.x(), control.y(), control.x() + control.width(),
                    control.y() + 1, LINE);
            context.method_27535(field_22793,
                    class_2561.method_43470("This entry is informational."), control.x(),
                    control.y() + 13, MUTED);
        }
    }

    /**
     * Runs every frame: copies available() into field_22763 and, for toggles and cycles, re-reads
     * the button label, because those values can change without the widget. Text and number fields
     * are left alone.
     */
    private void refreshControl() {
        Entry entry = selectedEntry();
        if (inspectorControl == null || entry == null) {
            return;
        }
        inspectorControl.field_22763 = entry.available().getAsBoolean();
        if (entry instanceof ToggleEntry toggle) {
            inspectorControl.method_25355(toggle.formatter().apply(toggle.value().get()));
        } else if (entry instanceof CycleEntry cycle) {
            inspectorControl.method_25355(cycle.valueText().get());
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (help.active() && help.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            for (int index = 0; index < pages.size(); index++) {
                if (pageRowRect(index).contains(mouseX, mouseY)) {
                    selectPage(index);
                    return true;
                }
            }
            // Section rows scrolled out of the viewport still have rectangles, so the viewport
            // test keeps them from catching clicks above or below the list.
            if (sectionsViewport().contains(mouseX, mouseY)) {
                for (int index = 0; index < currentPage().sections().size(); index++) {
                    if (sectionRowRect(index).contains(mouseX, mouseY)) {
                        selectSection(index);
                        return true;
                    }
                }
            }
            GlibRect cards = workspaceCardsRect();
            List<WorkspaceEntry> entries = workspaceEntries();
            if (!entries.isEmpty() && cards.contains(mouseX, mouseY)) {
                // Placement is recomputed at click time and depends on animation progress, so a
                // card in mid-animation is hit where it currently is.
                GlibWorkTree.Point worldMouse = workspaceTree.screenToWorld(cards, mouseX, mouseY);
                List<PlacedWorkspaceEntry> placedEntries = placedWorkspaceEntries(entries);
                for (PlacedWorkspaceEntry placed : placedEntries) {
                    if (placed.visibleWorldRect().contains(worldMouse.x(), worldMouse.y())) {
                        if (!searchActive() && placed.root() && placed.groupSize() > 1
                                && groupToggleRect(placed).contains(worldMouse.x(), worldMouse.y())) {
                            // Set.add returns false when the key is already present, which marks a
                            // collapse; the key is then removed, while an expand is already
                            // recorded by the add.
                            boolean collapsing = !expandedGroups.add(placed.groupKey());
                            if (collapsing) {
                                expandedGroups.remove(placed.groupKey());
                                // Move the selection to the group root when an attached card gets hidden.
                                for (PlacedWorkspaceEntry candidate : placedEntries) {
                                    if (candidate.entryIndex() == selectedEntry
                                            && candidate.groupKey().equals(placed.groupKey())
                                            && !candidate.root()) {
                                        selectEntry(placed.entryIndex());
                                        return true;
                                    }
                                }
                            }
                            return true;
                        }
                        selectEntry(placed.entryIndex());
                        return true;
                    }
                }
            }
            // Clicks on empty card space, or anywhere in it when there are no cards, start a pan
            // that method_25403 continues and method_25406 ends.
            if (cards.contains(mouseX, mouseY)) {
                workspaceTree.beginPan(mouseX, mouseY);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double deltaX, double deltaY) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && workspaceTree.panning()) {
            return workspaceTree.updatePan(mouseX, mouseY);
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && workspaceTree.panning()) {
            workspaceTree.endPan();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double horizontalAmount, double verticalAmount) {
        if (paletteScroll.handleMouseScrolled(
                sectionsViewport(), sectionContentHeight(), mouseX, mouseY, verticalAmount)) {
            return true;
        }
        if (workspaceCardsRect().contains(mouseX, mouseY)) {
            workspaceTree.zoomAt(workspaceCardsRect(), mouseX, mouseY, verticalAmount);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (help.active()) {
            return help.keyPressed(keyCode);
        }
        if (keyCode == GLFW.GLFW_KEY_F && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0
                && searchField != null) {
            method_25395(searchField);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (searchField != null && (searchField.method_25370() || searchActive())) {
                searchField.method_1852("");
                searchField.method_25365(false);
                return true;
            }
            back();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Re-clicking the current page is ignored unless a search is active, in which case it clears
     * the search and shows that page again. Selecting resets the section scroll and view and
     * selects the first card; if the page has no entries, clampSelection turns selectedEntry into
     * -1.
     */
    private void selectPage(int index) {
        if (index < 0 || index >= pages.size() || (index == selectedPage && !searchActive())) {
            return;
        }
        searchQuery = "";
        selectedPage = index;
        selectedSection = 0;
        selectedEntry = 0;
        paletteScroll.reset();
        resetWorkspaceView();
        rebuildControls();
    }

    /**
     * Same rules as selectPage within the current page, but the section scroll is left where it
     * is.
     */
    private void selectSection(int index) {
        if (index < 0 || index >= currentPage().sections().size()
                || (index == selectedSection && !searchActive())) {
            return;
        }
        searchQuery = "";
        selectedSection = index;
        selectedEntry = 0;
        resetWorkspaceView();
        rebuildControls();
    }

    /**
     * index refers to the current workspaceEntries() list. Page and section are taken from the
     * entry, so picking a search result moves the palette to its origin while the search stays
     * active; the search list does not depend on selectedPage, so the index stays valid.
     * Re-selecting the same card is skipped only when a control already exists.
     */
    private void selectEntry(int index) {
        List<WorkspaceEntry> entries = workspaceEntries();
        if (index < 0 || index >= entries.size()
                || (index == selectedEntry && inspectorControl != null)) {
            return;
        }
        WorkspaceEntry selected = entries.get(index);
        selectedPage = selected.pageIndex();
        selectedSection = selected.sectionIndex();
        selectedEntry = index;
        rebuildControls();
    }

    /**
     * Example: selectedEntry 7 with three entries becomes 2, -1 stays -1, and an empty list forces
     * -1.
     */
    private void clampSelection() {
        selectedPage = Math.max(0, Math.min(pages.size() - 1, selectedPage));
        List<Section> sections = currentPage().sections();
        selectedSection = sections.isEmpty() ? 0 : Math.max(0, Math.min(sections.size() - 1, selectedSection));
        List<WorkspaceEntry> entries = workspaceEntries();
        selectedEntry = entries.isEmpty() ? -1 : selectedEntry < 0
                ? -1 : Math.min(entries.size() - 1, selectedEntry);
    }

    private Page currentPage() {
        return pages.get(selectedPage);
    }

    /**
     * null when the current page has no sections; workspaceEntries then returns an empty list and
     * renderWorkspace shows the empty message.
     */
    private Section currentSection() {
        return currentPage().sections().isEmpty() ? null : currentPage().sections().get(selectedSection);
    }

    private Entry selectedEntry() {
        List<WorkspaceEntry> entries = workspaceEntries();
        return selectedEntry < 0 || selectedEntry >= entries.size()
                ? null : entries.get(selectedEntry).entry();
    }

    /**
     * Single-line text for a card's second line and for search matching: the formatted value for
     * toggles, cycles, sliders and text, the description for actions and labels.
     */
    private String entrySummary(Entry entry) {
        if (entry instanceof ToggleEntry toggle) {
            return GlibUi.singleLine(toggle.formatter().apply(toggle.value().get()).getString());
        }
        if (entry instanceof CycleEntry cycle) {
            return GlibUi.singleLine(cycle.valueText().get().getString());
        }
        if (entry instanceof SliderEntry slider) {
            return GlibUi.singleLine(slider.valueText().apply(slider.value().getAsDouble()).getString());
        }
        if (entry instanceof TextEntry text) {
            return GlibUi.singleLine(text.value().get());
        }
        if (entry instanceof ActionEntry action) {
            return GlibUi.singleLine(action.description().getString());
        }
        return GlibUi.singleLine(entry.description().getString());
    }

    /**
     * Rebuilt from scratch on every call, and called several times per frame and per click, so
     * entry suppliers run repeatedly. groupStart marks where layout begins a new group. Example: a
     * section [A, B, blank, C, D] yields an explicit group {A, B} and a non-explicit {C, D}, so
     * the tree shows A with B attached, then C and D as separate cards.
     */
    private List<WorkspaceEntry> workspaceEntries() {
        List<WorkspaceEntry> result = new ArrayList<>();
        if (searchActive()) {
            String query = normalizeSearch(searchQuery);
            for (int pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
                Page page = pages.get(pageIndex);
                for (int sectionIndex = 0; sectionIndex < page.sections().size(); sectionIndex++) {
                    Section section = page.sections().get(sectionIndex);
                    String context = GlibUi.singleLine(page.title().getString())
                            + " / " + GlibUi.singleLine(section.title().getString());
                    // An exact match of the whole query against the page or section title lists
                    // every entry of that section, for example query "audio" against a section
                    // titled "Audio".
                    boolean wholeSection = query.equals(normalizeSearch(page.title().getString()))
                            || query.equals(normalizeSearch(section.title().getString()));
                    for (EntryGroup group : entryGroups(section.entries())) {
                        List<Entry> matches = new ArrayList<>();
                        Entry header = group.entries().get(0);
                        // For explicit groups, a match on the header's label or description, not
                        // its value, pulls in the whole group.
                        boolean wholeGroup = wholeSection || group.explicit()
                                && matchesSearch(query, header, false);
                        if (wholeGroup) {
                            matches.addAll(group.entries());
                        } else {
                            for (Entry entry : group.entries()) {
                                if (matchesSearch(query, entry, true)) {
                                    matches.add(entry);
                                }
                            }
                            // Keep the group header in front of its matching members.
                            if (group.explicit() && !matches.isEmpty() && !matches.contains(header)) {
                                matches.add(0, header);
                            }
                        }
                        for (int matchIndex = 0; matchIndex < matches.size(); matchIndex++) {
                            // groupStart is set for the first kept member of an explicit group and
                            // for every member of a non-explicit one, except the very first result
                            // overall.
                            result.add(new WorkspaceEntry(
                                    pageIndex, sectionIndex, matches.get(matchIndex), context,
                                    !result.isEmpty() && (matchIndex == 0 || !group.explicit())));
                        }
                    }
                }
            }
            return result;
        }
        Section section = currentSection();
        if (section == null) {
            return result;
        }
        for (EntryGroup group : entryGroups(section.entries())) {
            for (int index = 0; index < group.entries().size(); index++) {
                result.add(new WorkspaceEntry(
                        selectedPage, selectedSection, group.entries().get(index), "",
                        !result.isEmpty() && (index == 0 || !group.explicit())));
            }
        }
        return result;
    }

    // Entries without any visible text act as separators between explicit groups.
    private List<EntryGroup> entryGroups(List<Entry> entries) {
        List<EntryGroup> groups = new ArrayList<>();
        List<Entry> current = new ArrayList<>();
        for (Entry entry : entries) {
            if (meaningfulEntry(entry)) {
                current.add(entry);
            } else if (!current.isEmpty()) {
                groups.add(new EntryGroup(List.copyOf(current), true));
                current.clear();
            }
        }
        if (!current.isEmpty()) {
            groups.add(new EntryGroup(List.copyOf(current), false));
        }
        return groups;
    }

    /**
     * An entry counts when its label, description or summary has non-blank text, so a LabelEntry
     * with blank label and description becomes a separator.
     */
    private boolean meaningfulEntry(Entry entry) {
        return !GlibUi.singleLine(entry.label().getString()).isBlank()
                || !GlibUi.singleLine(entry.description().getString()).isBlank()
                || !entrySummary(entry).isBlank();
    }

    /**
     * Every whitespace-separated query word must appear somewhere in the lowercased text, in any
     * order: "fog dist" matches a label "Fog distance". includeValue adds the entry summary to the
     * searched text.
     */
    private boolean matchesSearch(String query, Entry entry, boolean includeValue) {
        String haystack = normalizeSearch(entry.label().getString() + " "
                + entry.description().getString() + (includeValue ? " " + entrySummary(entry) : ""));
        for (String word : query.split("\\s+")) {
            if (!word.isBlank() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private boolean searchActive() {
        return !searchQuery.isBlank();
    }

    /**
     * Lowercases with Locale.ROOT so matching does not vary with the default locale; null becomes
     * empty.
     */
    private static String normalizeSearch(String value) {
        return GlibUi.singleLine(value == null ? "" : value).strip().toLowerCase(Locale.ROOT);
    }

    /**
     * Trims spaces and treats a comma as the decimal point, so " 0,5 " gives 0.5 and "1,000" gives
     * 1.0. NaN and infinities parse but return null, as does text that does not parse.
     */
    private static Double parseNumber(String value) {
        try {
            double parsed = Double.parseDouble(value.strip().replace(',', '.'));
            return Double.isFinite(parsed) ? parsed : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Whole values within long range print without a decimal point, 3.0 as "3"; others go through
     * BigDecimal for plain digits without trailing zeros, 1.0E-5 as "0.00001" and 2.50 as "2.5".
     * Non-finite values give an empty field.
     */
    private static String formatNumber(double value) {
        if (!Double.isFinite(value)) {
            return "";
        }
        if (value == Math.rint(value)
                && value >= Long.MIN_VALUE
                && value <= Long.MAX_VALUE) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    // Lays groups out in columns of five, each root followed by its animated attached cards.
    private List<PlacedWorkspaceEntry> placedWorkspaceEntries(List<WorkspaceEntry> entries) {
        // Splits the flat entry list wherever groupStart is set; index 0 opens the first group
        // regardless.
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> current = new ArrayList<>();
        for (int index = 0; index < entries.size(); index++) {
            if (index > 0 && entries.get(index).groupStart() && !current.isEmpty()) {
                groups.add(List.copyOf(current));
                current.clear();
            }
            current.add(index);
        }
        if (!current.isEmpty()) {
            groups.add(List.copyOf(current));
        }

        int cardWidth = TREE_CARD_WIDTH;
        List<PlacedWorkspaceEntry> placed = new ArrayList<>();
        // Five groups per column: group 7 is column 1, row 2, at x = 14 + 246 = 260. Each group
        // pushes the next one down by its own revealed height, so columns can end at different
        // depths.
        for (int columnStart = 0; columnStart < groups.size(); columnStart += 5) {
            int column = columnStart / 5;
            int x = 14 + column * (cardWidth + TREE_COLUMN_GAP);
            int y = 16;
            for (int row = 0; row < 5 && columnStart + row < groups.size(); row++) {
                List<Integer> group = groups.get(columnStart + row);
                String groupKey = groupKey(entries, group);
                // Search forces every group open, so search results animate to fully expanded
                // whatever expandedGroups holds.
                boolean expandedTarget = searchActive() || expandedGroups.contains(groupKey);
                float expansion = GlibUi.easeInOutCubic(
                        groupAnimationProgress(groupKey, expandedTarget));
                int groupTop = y;
                // Full height of the attached cards: a group of four needs 3 times 53 = 159 units,
                // and visibleChildrenHeight is that times the eased progress, rounded.
                int childrenHeight = Math.max(0, group.size() - 1)
                        * (CHILD_CARD_HEIGHT + ATTACHED_CARD_GAP);
                int visibleChildrenHeight = Math.round(childrenHeight * expansion);
                GlibRect childrenViewport = new GlibRect(
                        x, groupTop + ROOT_CARD_HEIGHT + ATTACHED_CARD_GAP,
                        cardWidth, visibleChildrenHeight);
                // A fully collapsed group places only its root, so hidden attached cards produce
                // no hit targets.
                int visibleMembers = visibleChildrenHeight > 0 ? group.size() : 1;
                for (int member = 0; member < visibleMembers; member++) {
                    int entryIndex = group.get(member);
                    boolean root = member == 0;
                    int height = root ? ROOT_CARD_HEIGHT : CHILD_CARD_HEIGHT;
                    int inset = root ? 0 : 10;
                    int memberY = root ? groupTop : groupTop + ROOT_CARD_HEIGHT
                            + ATTACHED_CARD_GAP + (member - 1)
                            * (CHILD_CARD_HEIGHT + ATTACHED_CARD_GAP);
                    GlibRect rect = new GlibRect(
                            x + inset, memberY, cardWidth - inset, height);
                    // Attached cards are cut to the revealed band below the root; one still
                    // entirely below it intersects to zero size and is not placed.
                    GlibRect visibleRect = root ? rect : intersect(rect, childrenViewport);
                    if (!visibleRect.isEmpty()) {
                        placed.add(new PlacedWorkspaceEntry(
                                entryIndex, entries.get(entryIndex), rect, root,
                                visibleRect, groupKey, group.size(), expandedTarget));
                    }
                }
                // Advances by root, the 3-unit gap, the revealed children and the group gap: 89
                // units for a collapsed group, 248 for a fully open group of four.
                y += ROOT_CARD_HEIGHT + 3 + visibleChildrenHeight + TREE_GROUP_GAP;
            }
        }
        return placed;
    }

    /**
     * Built from the page index, the section index and the root entry object's identity hash, so
     * the key follows that exact object, which stays the same across frames in the immutable entry
     * lists.
     */
    private String groupKey(List<WorkspaceEntry> entries, List<Integer> group) {
        WorkspaceEntry root = entries.get(group.get(0));
        return root.pageIndex() + ":" + root.sectionIndex() + ":"
                + Integer.toHexString(System.identityHashCode(root.entry()));
    }

    /**
     * Returns raw 0-to-1 progress toward the requested state and records a change of target. A
     * group never expanded returns 0 without storing anything; the first expand starts from 0.
     * Rendering and clicks pass the same target, so a restart happens only on a real reversal.
     */
    private float groupAnimationProgress(String key, boolean expanded) {
        long now = System.nanoTime();
        GroupAnimation animation = groupAnimations.get(key);
        if (animation == null) {
            if (!expanded) {
                return 0.0F;
            }
            animation = new GroupAnimation(0.0F, true, now);
            groupAnimations.put(key, animation);
        } else if (animation.expanded != expanded) {
            // Restart from the current value so a reversed animation does not jump.
            animation = new GroupAnimation(animation.value(now), expanded, now);
            groupAnimations.put(key, animation);
        }
        return animation.value(now);
    }

    /**
     * When the rectangles do not overlap, width or height is clamped to 0: a card spanning y 0 to
     * 50 against a band from 60 to 100 gives height 0.
     */
    private static GlibRect intersect(GlibRect first, GlibRect second) {
        int left = Math.max(first.x(), second.x());
        int top = Math.max(first.y(), second.y());
        int right = Math.min(first.x() + first.width(), second.x() + second.width());
        int bottom = Math.min(first.y() + first.height(), second.y() + second.height());
        return new GlibRect(
                left, top, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    /**
     * Toggle area at the card's right end in world units: 29 wide, ending 5 units from the right
     * edge and inset 5 from top and bottom, so 52 tall on a 62-unit root.
     */
    private GlibRect groupToggleRect(PlacedWorkspaceEntry placed) {
        GlibRect card = placed.worldRect();
        return new GlibRect(card.x() + card.width() - 34, card.y() + 5, 29, card.height() - 10);
    }

    /**
     * Also ends any active pan, so a drag in progress stops when the query, page or section
     * changes.
     */
    private void resetWorkspaceView() {
        workspaceTree.setZoom(0.72);
        workspaceTree.setPan(10.0, 10.0);
        workspaceTree.endPan();
    }

    /**
     * Only targets shaped "page:N" act: a valid N other than the current page switches to it,
     * which also clears any search; malformed numbers are ignored.
     */
    private void prepareHelpStep(String target) {
        if (!target.startsWith("page:")) {
            return;
        }
        try {
            int page = Integer.parseInt(target.substring("page:".length()));
            if (page >= 0 && page < pages.size() && page != selectedPage) {
                selectPage(page);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * One step per page sits between the header step and the workspace, inspector and navigation
     * steps; each step's key must match a branch in helpTarget. Pages with a blank subtitle get a
     * generic body.
     */
    private java.util.List<GlibTutorialOverlay.Step> helpSteps() {
        java.util.List<GlibTutorialOverlay.Step> steps = new java.util.ArrayList<>();
        steps.add(new GlibTutorialOverlay.Step(
                "Settings editor",
                "This workspace keeps navigation, available settings, and the selected value separate so you only edit one thing at a time.",
                "header"));
        for (int index = 0; index < pages.size(); index++) {
            Page page = pages.get(index);
            String body = GlibUi.singleLine(page.subtitle().getString());
            if (body.isBlank()) {
                body = "Open this workspace to see its grouped settings and tools.";
            }
            steps.add(new GlibTutorialOverlay.Step(
                    GlibUi.singleLine(page.title().getString()), body, "page:" + index));
        }
        steps.add(new GlibTutorialOverlay.Step(
                "Settings work tree",
                "Predetermined groups start minimized in a column-and-row layout. Use + and - on a group to show or hide its attached settings, drag empty space to pan, and use the mouse wheel to zoom. Cards cannot be moved or attached.",
                "workspace"));
        steps.add(new GlibTutorialOverlay.Step(
                "Focused inspector",
                "The selected setting's explanation and control live here. Changes apply immediately when autosave is enabled.",
                "inspector"));
        steps.add(new GlibTutorialOverlay.Step(
                "Navigation",
                "Back returns to the previous menu, Help replays this guide, and Done saves and closes the workspace.",
                "navigation"));
        return steps;
    }

    /**
     * Maps a step key to the rectangle the overlay highlights. "navigation" spans Back through
     * Done and reads the buttons, so rebuildControls must have run first. Page keys go to
     * pageRowRect without a range check; unknown or malformed keys fall back to the palette.
     */
    private GlibRect helpTarget(String key) {
        if ("header".equals(key)) {
            return new GlibRect(
                    panelRect().x() + 10, panelRect().y() + 8,
                    panelRect().width() - 20, 48);
        }
        if ("workspace".equals(key)) {
            return workspaceRect();
        }
        if ("inspector".equals(key)) {
            return inspectorRect();
        }
        if ("navigation".equals(key)) {
            return new GlibRect(
                    backButton.method_46426(), backButton.method_46427(),
                    doneButton.method_46426() + doneButton.method_25368() - backButton.method_46426(),
                    doneButton.method_25364());
        }
        if (key.startsWith("page:")) {
            try {
                return pageRowRect(Integer.parseInt(key.substring("page:".length())));
            } catch (NumberFormatException ignored) {
                return paletteRect();
            }
        }
        return paletteRect();
    }

    /**
     * With liveChanges on, leaving by Back, Escape or method_25419 runs saveAction; otherwise it
     * runs cancelAction, and only Done saves.
     */
    private void back() {
        if (liveChanges) {
            saveAndClose();
        } else {
            cancelAndClose();
        }
    }

    /**
     * Routed through back() so this path follows the same save-or-cancel rule and the completed
     * guard.
     */
    @Override
    public void method_25419() {
        back();
    }

    private void saveAndClose() {
        if (completed) {
            return;
        }
        completed = true;
        saveAction.run();
        returnToParent();
    }

    private void cancelAndClose() {
        if (completed) {
            return;
        }
        completed = true;
        cancelAction.run();
        returnToParent();
    }

    /**
     * With field_22787 null nothing happens, yet completed is already set, so the editor cannot
     * save or cancel again. A null parent passes null to method_1507; otherwise the transition
     * helper returns to the parent using the accent colour.
     */
    private void returnToParent() {
        if (field_22787 == null) {
            return;
        }
        if (parent == null) {
            field_22787.method_1507(null);
            return;
        }
        GlibLoadingTransitionScreen.returnTo(this, "Returning...",
                accentColor, () -> parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Margins shrink on small sizes: 24 and 14 px from 720 by 480 up, else 12 and 8. At 854 by 480
     * the panel sits at (24, 14) and is 806 by 452.
     */
    private GlibRect panelRect() {
        int marginX = field_22789 >= 720 ? 24 : 12;
        int marginY = field_22790 >= 480 ? 14 : 8;
        return new GlibRect(marginX, marginY,
                Math.max(1, field_22789 - marginX * 2),
                Math.max(1, field_22790 - marginY * 2));
    }

    @Override
    public GlibRect glibLoadingSurface() {
        return panelRect();
    }

    /**
     * A quarter of the panel width minus 64, clamped to 170 through 250, which is 742 / 4 = 185 at
     * that size. All three columns start 72 px below the panel top and leave 44 px at the bottom
     * for the status line.
     */
    private GlibRect paletteRect() {
        GlibRect panel = panelRect();
        int available = panel.width() - 64;
        int width = Math.max(170, Math.min(250, available / 4));
        return new GlibRect(panel.x() + 18, panel.y() + 72, width, panel.height() - 116);
    }

    /**
     * 31 percent of the same width, clamped to 230 through 360: 742 times 31 / 100 is 230 in
     * integer math, placed 18 px from the panel's right edge, so x = 582 at 854 by 480.
     */
    private GlibRect inspectorRect() {
        GlibRect panel = panelRect();
        int available = panel.width() - 64;
        int width = Math.max(230, Math.min(360, available * 31 / 100));
        return new GlibRect(
                panel.x() + panel.width() - width - 18, panel.y() + 72,
                width, panel.height() - 116);
    }

    /**
     * Fills the gap between palette and inspector with 14 px on each side: at 854 by 480, x = 241
     * and width 582 - 241 - 14 = 327. The width floor of 1 keeps the rectangle non-empty on very
     * narrow screens.
     */
    private GlibRect workspaceRect() {
        GlibRect palette = paletteRect();
        GlibRect inspector = inspectorRect();
        int x = palette.x() + palette.width() + 14;
        return new GlibRect(x, palette.y(), Math.max(1, inspector.x() - x - 14), palette.height());
    }

    /**
     * Leaves 67 px at the top for the title, description and counter, and 8 at the bottom.
     */
    private GlibRect workspaceCardsRect() {
        GlibRect area = workspaceRect();
        return new GlibRect(
                area.x() + 6, area.y() + 67,
                Math.max(1, area.width() - 12),
                Math.max(1, area.height() - 75));
    }

    /**
     * 190 px below the inspector top, moved up to 50 px above its bottom when the inspector is
     * shorter than 240.
     */
    private GlibRect inspectorControlRect() {
        GlibRect inspector = inspectorRect();
        return new GlibRect(
                inspector.x() + 12,
                Math.min(inspector.y() + 190, inspector.y() + inspector.height() - 50),
                Math.max(1, inspector.width() - 24), 24);
    }

    /**
     * Rows are 26 tall on a 31 px stride, starting 82 px below the palette top, under the search
     * field at 34.
     */
    private GlibRect pageRowRect(int index) {
        GlibRect palette = paletteRect();
        return new GlibRect(palette.x() + 10, palette.y() + 82 + index * 31, palette.width() - 20, 26);
    }

    /**
     * Sections start 28 px past the page rows' last stride, leaving room for the "Sections" label
     * drawn 19 px above.
     */
    private int sectionsStartY() {
        return paletteRect().y() + 82 + pages.size() * 31 + 28;
    }

    private GlibRect searchRect() {
        GlibRect palette = paletteRect();
        return new GlibRect(
                palette.x() + 10, palette.y() + 34,
                palette.width() - 20, 24);
    }

    private GlibRect sectionsViewport() {
        GlibRect palette = paletteRect();
        int y = sectionsStartY();
        return new GlibRect(
                palette.x() + 6, y, palette.width() - 12,
                Math.max(1, palette.y() + palette.height() - 10 - y));
    }

    /**
     * 30 px per section row, never less than the viewport, so a list that fits has nothing to
     * scroll.
     */
    private int sectionContentHeight() {
        return Math.max(sectionsViewport().height(), currentPage().sections().size() * 30);
    }

    /**
     * Same 30 px stride shifted up by the scroll offset; rows can fall outside the viewport, and
     * callers cull or ignore them.
     */
    private GlibRect sectionRowRect(int index) {
        GlibRect palette = paletteRect();
        return new GlibRect(
                palette.x() + 10,
                sectionsStartY() + index * 30 - paletteScroll.scrollOffset(),
                palette.width() - 20, 25);
    }

    /**
     * Defaults are an empty subtitle, a fixed accent, no pages, no-op callbacks and liveChanges
     * off. The title and each single page passed to page() must be non-null.
     */
    public static final class Builder {
        private final class_437 parent;
        private final class_2561 title;
        private class_2561 subtitle = class_2561.method_43473();
        private int accentColor = -12200829;
        private final List<Page> pages = new ArrayList<>();
        private Runnable saveAction = () -> {
        };
        private Runnable cancelAction = () -> {
        };
        private boolean liveChanges;

        private Builder(class_437 parent, class_2561 title) {
            this.parent = parent;
            this.title = Objects.requireNonNull(title, "title");
        }

        public Builder subtitle(class_2561 subtitle) {
            this.subtitle = subtitle == null ? class_2561.method_43473() : subtitle;
            return this;
        }

        public Builder accentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder page(Page page) {
            this.pages.add(Objects.requireNonNull(page, "page"));
            return this;
        }

        /**
         * A null list is ignored, but null elements inside it are copied in, and List.copyOf in
         * the screen constructor throws on them.
         */
        public Builder pages(List<Page> pages) {
            if (pages != null) {
                this.pages.addAll(pages);
            }
            return this;
        }

        /**
         * null becomes a no-op, so saveAndClose can run the action without checking.
         */
        public Builder onSave(Runnable saveAction) {
            this.saveAction = saveAction == null ? () -> {
            } : saveAction;
            return this;
        }

        public Builder onCancel(Runnable cancelAction) {
            this.cancelAction = cancelAction == null ? () -> {
            } : cancelAction;
            return this;
        }

        /**
         * Turns on autosave mode: back() then saves, and the status line reads "Autosave on".
         */
        public Builder liveChanges() {
            this.liveChanges = true;
            return this;
        }

        /**
         * Each call builds a new screen with its own selection and animation state; the pages are
         * copied in the constructor.
         */
        public GexpressSettingsEditorScreen build() {
            return new GexpressSettingsEditorScreen(this);
        }
    }

    /**
     * One row of the current list. groupStart means layout begins a new card group at this row;
     * context is empty outside search.
     */
    private record WorkspaceEntry(
            int pageIndex,
            int sectionIndex,
            Entry entry,
            String context,
            boolean groupStart
    ) {
    }

    /**
     * explicit is true for groups closed by a separator; only explicit groups keep their members
     * attached under a root card.
     */
    private record EntryGroup(List<Entry> entries, boolean explicit) {
    }

    /**
     * worldRect is the full card and visibleWorldRect the part revealed by the animation, used for
     * culling, clipping and clicks. expanded is the target state, not the current progress.
     */
    private record PlacedWorkspaceEntry(
            int entryIndex,
            WorkspaceEntry workspaceEntry,
            GlibRect worldRect,
            boolean root,
            GlibRect visibleWorldRect,
            String groupKey,
            int groupSize,
            boolean expanded
    ) {
    }

    /**
     * One transition's starting value, direction and start time; value(now) moves from the start
     * toward 0 or 1 over GROUP_ANIMATION_SECONDS, so 0.12 s after an expand from 0 the amount is
     * 0.5.
     */
    private static final class GroupAnimation {
        private final float from;
        private final boolean expanded;
        private final long startedAtNanos;

        private GroupAnimation(float from, boolean expanded, long startedAtNanos) {
            this.from = from;
            this.expanded = expanded;
            this.startedAtNanos = startedAtNanos;
        }

        private float value(long now) {
            // Elapsed seconds from nanoTime; clamping holds the amount at 1 once the duration has
            // passed.
            float elapsed = (now - startedAtNanos) / 1_000_000_000.0F;
            float amount = Math.max(0.0F, Math.min(
                    1.0F, elapsed / GROUP_ANIMATION_SECONDS));
            float target = expanded ? 1.0F : 0.0F;
            return GlibUi.lerp(from, target, amount);
        }
    }

    /**
     * Title is required; a null subtitle becomes empty text and null sections an empty list, and
     * sections are copied into an immutable list.
     */
    public record Page(class_2561 title, class_2561 subtitle, List<Section> sections) {
        public Page {
            title = Objects.requireNonNull(title, "title");
            subtitle = subtitle == null ? class_2561.method_43473() : subtitle;
            sections = sections == null ? List.of() : List.copyOf(sections);
        }
    }

    /**
     * Same rules as Page: a required title, an empty description for null, and entries copied into
     * an immutable list.
     */
    public record Section(class_2561 title, class_2561 description, List<Entry> entries) {
        public Section {
            title = Objects.requireNonNull(title, "title");
            description = description == null ? class_2561.method_43473() : description;
            entries = entries == null ? List.of() : List.copyOf(entries);
        }
    }

    /**
     * Sealed so createWidget, entrySummary and refreshControl can branch on the six permitted
     * types. available() is polled each frame for the card stripe, text colours and the control's
     * field_22763.
     */
    public sealed interface Entry permits ToggleEntry, CycleEntry, SliderEntry, TextEntry, ActionEntry, LabelEntry {
        class_2561 label();
        class_2561 description();
        BooleanSupplier available();
    }

    /**
     * formatter turns the current Boolean into the button and card text; setter receives the
     * flipped value on each press.
     */
    public record ToggleEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available,
            Supplier<Boolean> value,
            Consumer<Boolean> setter,
            Function<Boolean, class_2561> formatter
    ) implements Entry {
    }

    /**
     * Pressing runs cycle; the button and card text come from valueText, which is re-read every
     * frame.
     */
    public record CycleEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available,
            Supplier<class_2561> valueText,
            Runnable cycle
    ) implements Entry {
    }

    /**
     * Edited as a number field; min and max bound accepted input inclusively, and valueText
     * formats the card summary.
     */
    public record SliderEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available,
            DoubleSupplier value,
            DoubleConsumer setter,
            DoubleFunction<class_2561> valueText,
            double min,
            double max
    ) implements Entry {
        /**
         * Shorter form with the range 0 to 1.
         */
        public SliderEntry(
                class_2561 label,
                class_2561 description,
                BooleanSupplier available,
                DoubleSupplier value,
                DoubleConsumer setter,
                DoubleFunction<class_2561> valueText
        ) {
            this(label, description, available, value, setter, valueText, 0.0, 1.0);
        }

        public SliderEntry {
            // Rejects NaN or infinite bounds and min greater than max; min equal to max is
            // allowed, leaving a single accepted value.
            if (!Double.isFinite(min) || !Double.isFinite(max) || min > max) {
                throw new IllegalArgumentException("Numeric input requires a finite min <= max");
            }
        }
    }

    /**
     * validator decides which field contents reach setter; maxLength is passed to the field's
     * method_1880.
     */
    public record TextEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available,
            Supplier<String> value,
            Consumer<String> setter,
            Predicate<String> validator,
            int maxLength
    ) implements Entry {
    }

    /**
     * buttonText labels the inspector button, and description also serves as the card summary.
     */
    public record ActionEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available,
            class_2561 buttonText,
            Runnable action
    ) implements Entry {
    }

    /**
     * Read-only entry with no widget; with blank label and description it acts as a group
     * separator.
     */
    public record LabelEntry(
            class_2561 label,
            class_2561 description,
            BooleanSupplier available
    ) implements Entry {
    }
}
