package io.github.galrinia.glib.api.client.menu;

import io.github.galrinia.glib.api.client.ui.GlibButton;
import io.github.galrinia.glib.api.client.ui.GlibLoadingSurface;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibUi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * A G'Lib menu: a panel with a title, a subtitle and one tile per action, fading in as it opens.
 * The root menu, which the menu key opens, lists the entries of GlibMenuRegistry; a submenu lists
 * its own actions and a settings button. Closing a menu returns to its parent.
 */
public final class GlibMenuScreen extends class_437 implements GlibLoadingSurface {
    private static final int PANEL = 0xF0101720;
    private static final int LINE = 0x80394655;
    private static final int MUTED = 0xFF9EA7B3;
    private static final int PANEL_WIDTH = 300;
    private static final int HEADER = 56;
    private static final int TILE_HEIGHT = 24;
    private static final int TILE_GAP = 6;
    /** Room below the tiles for the settings button, and for controls other mods add to the root menu. */
    private static final int FOOTER = 58;
    private static final float FADE_MILLIS = 250.0F;

    @Nullable
    private final class_437 parent;
    private final class_2561 subtitle;
    private final List<GlibMenuAction> actions;
    @Nullable
    private final class_2561 settingsLabel;
    @Nullable
    private final Function<class_437, class_437> settingsFactory;
    private final boolean rootMenu;
    private final List<GlibButton> tiles = new ArrayList<>();
    private final long openedAt = System.currentTimeMillis();

    private GlibMenuScreen(@Nullable class_437 parent, class_2561 title, class_2561 subtitle, List<GlibMenuAction> actions,
                           @Nullable class_2561 settingsLabel, @Nullable Function<class_437, class_437> settingsFactory,
                           boolean rootMenu) {
        super(title);
        this.parent = parent;
        this.subtitle = subtitle;
        this.actions = List.copyOf(actions);
        this.settingsLabel = settingsLabel;
        this.settingsFactory = settingsFactory;
        this.rootMenu = rootMenu;
    }

    /** The root menu over the given screen, or over the game when it is null. */
    public static GlibMenuScreen root(@Nullable class_437 parent) {
        return new GlibMenuScreen(parent, class_2561.method_43470("G'Lib"), class_2561.method_43470("Choose a workspace."),
                List.of(), null, null, true);
    }

    public static class_437 submenu(class_437 parent, class_2561 title, class_2561 subtitle, List<GlibMenuAction> actions,
                                    class_2561 settingsLabel, Function<class_437, class_437> settingsFactory) {
        return new GlibMenuScreen(parent, title, subtitle, actions, settingsLabel, settingsFactory, false);
    }

    @Override
    protected void method_25426() {
        tiles.clear();
        GlibRect panel = glibLoadingSurface();
        List<GlibMenuAction> shown = shownActions();
        for (int index = 0; index < shown.size(); index++) {
            GlibMenuAction action = shown.get(index);
            tiles.add(method_37063(new GlibButton(panel.x() + 18, panel.y() + HEADER + index * (TILE_HEIGHT + TILE_GAP),
                    panel.width() - 36, TILE_HEIGHT, action.label(), action.accent(), action.action())));
        }
        if (settingsFactory != null) {
            method_37063(new GlibButton(panel.x() + panel.width() - 168, panel.y() + panel.height() - 38, 150, TILE_HEIGHT,
                    settingsLabel, MUTED, () -> field_22787.method_1507(settingsFactory.apply(this))));
        }
    }

    /** The root menu's entries are read as it opens, so it shows every entry registered by then. */
    private List<GlibMenuAction> shownActions() {
        if (!rootMenu) {
            return actions;
        }
        return GlibMenuRegistry.entries().stream()
                .map(entry -> new GlibMenuAction(entry.id(), entry.label(), entry.accent(),
                        () -> field_22787.method_1507(entry.factory().apply(this))))
                .toList();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        GlibRect panel = glibLoadingSurface();
        float alpha = GlibUi.easeOutCubic(Math.min(1.0F, (System.currentTimeMillis() - openedAt) / FADE_MILLIS));
        int panelAlpha = Math.round(alpha * 255.0F);
        GlibUi.drawPanel(context, panel.x(), panel.y(), panel.width(), panel.height(),
                GlibUi.withAlpha(PANEL, panelAlpha), GlibUi.withAlpha(LINE, panelAlpha));
        context.method_27535(field_22793, GlibUi.singleLine(field_22785), panel.x() + 18, panel.y() + 16,
                GlibUi.withAlpha(0xFFFFFFFF, panelAlpha));
        context.method_27535(field_22793, GlibUi.singleLine(subtitle), panel.x() + 18, panel.y() + 32,
                GlibUi.withAlpha(MUTED, panelAlpha));
        updateRootControls(alpha);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /** Fades the tiles in with the panel; alpha runs from 0 to 1 over the opening. */
    private void updateRootControls(float alpha) {
        for (GlibButton tile : tiles) {
            tile.setRenderAlpha(alpha);
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    /** The menu's panel, centred, as tall as its tiles need. */
    @Override
    public GlibRect glibLoadingSurface() {
        int count = rootMenu ? GlibMenuRegistry.entries().size() : actions.size();
        int height = HEADER + count * (TILE_HEIGHT + TILE_GAP) + FOOTER;
        int width = Math.min(PANEL_WIDTH, field_22789 - 16);
        return new GlibRect((field_22789 - width) / 2, Math.max(8, (field_22790 - height) / 2), width, height);
    }
}
