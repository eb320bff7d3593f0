package io.github.galrinia.glib.api.client.editor;

import io.github.galrinia.glib.api.client.ui.GlibButton;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibTutorialOverlay;
import io.github.galrinia.glib.api.client.ui.GlibUi;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * A full-window editor shell: a panel with the title, the subtitle, Help and Back buttons, and a
 * workspace below them that the subclass fills. Help shows a one-step tour of the workspace;
 * while it shows, it takes the clicks and keys. Closing returns to the parent.
 */
public abstract class GlibWorkbenchScreen extends class_437 {
    private static final int PANEL = 0xF0101720;
    private static final int PANEL_SOFT = 0xE0161D27;
    private static final int LINE = 0x80394655;
    private static final int MUTED = 0xFF9EA7B3;

    private final class_437 parent;
    private final class_2561 subtitle;
    private final int accent;
    private final GlibTutorialOverlay help;

    protected GlibWorkbenchScreen(class_437 parent, class_2561 title, class_2561 subtitle, int accent) {
        super(title);
        this.parent = parent;
        this.subtitle = subtitle;
        this.accent = accent;
        this.help = new GlibTutorialOverlay(List.of(new GlibTutorialOverlay.Step(title.getString(), subtitle.getString(),
                "workspace")), accent, () -> {
        });
    }

    /** Builds the subclass's widgets inside the workspace. */
    protected abstract void initWorkbench(GlibRect workspace);

    /** Draws the subclass's content inside the workspace, under the widgets. */
    protected abstract void renderWorkbench(class_332 context, GlibRect workspace, int mouseX, int mouseY, float delta);

    @Override
    protected void method_25426() {
        GlibRect panel = panelRect();
        int right = panel.x() + panel.width() - 18;
        method_37063(new GlibButton(right - 152, panel.y() + 12, 68, 22, class_2561.method_43470("Help"), accent, help::start));
        method_37063(new GlibButton(right - 76, panel.y() + 12, 68, 22, class_2561.method_43470("Back"), accent,
                this::method_25419));
        initWorkbench(workspaceRect());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        GlibRect panel = panelRect();
        GlibUi.drawPanel(context, panel.x(), panel.y(), panel.width(), panel.height(), PANEL, LINE);
        context.method_27535(field_22793, GlibUi.singleLine(field_22785), panel.x() + 18, panel.y() + 14, 0xFFFFFFFF);
        context.method_27535(field_22793, GlibUi.singleLine(subtitle), panel.x() + 18, panel.y() + 30, MUTED);
        renderWorkbench(context, workspaceRect(), mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        if (help.active()) {
            help.startFadeIfNeeded();
            help.render(context, field_22793, field_22789, field_22790, mouseX, mouseY, key -> workspaceRect());
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (help.active()) {
            return help.mouseClicked(mouseX, mouseY, button);
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (help.active()) {
            return help.keyPressed(keyCode);
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    protected void drawWorkbenchPanel(class_332 context, int x, int y, int width, int height) {
        GlibUi.drawPanel(context, x, y, width, height, PANEL_SOFT, LINE);
    }

    protected int accentColor() {
        return accent;
    }

    protected boolean helpActive() {
        return help.active();
    }

    /** The area under the header, 18 pixels in from the panel's sides and bottom. */
    protected GlibRect workspaceRect() {
        GlibRect panel = panelRect();
        return new GlibRect(panel.x() + 18, panel.y() + 52, panel.width() - 36, panel.height() - 70);
    }

    /** The panel fills the window less a margin, smaller on small windows. */
    private GlibRect panelRect() {
        int marginX = field_22789 >= 720 ? 24 : 12;
        int marginY = field_22790 >= 480 ? 14 : 8;
        return new GlibRect(marginX, marginY, Math.max(1, field_22789 - marginX * 2), Math.max(1, field_22790 - marginY * 2));
    }
}
