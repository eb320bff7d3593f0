package io.github.galrinia.glib.api.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A guided tour over a screen: one step at a time, each highlighting the rect its target key
 * resolves to, with a card that explains it. A left click, Enter, Space or the right arrow goes to
 * the next step; after the last step, or on Escape, the tour ends and the finish action runs. While
 * it is active it takes every click and key.
 */
public final class GlibTutorialOverlay {
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_ENTER = 257;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_SPACE = 32;
    private static final float FADE_MILLIS = 200.0F;
    private static final int CARD_WIDTH = 260;

    private final List<Step> steps;
    private final int accent;
    private final Runnable onFinish;
    private BiConsumer<Integer, Step> onStepChanged = (index, step) -> {
    };
    /** -1 while the tour is not running. */
    private int index = -1;
    /** -1 until the first frame of the current run asks for the fade. */
    private long fadeStartedAt = -1L;

    public GlibTutorialOverlay(List<Step> steps, int accent, Runnable onFinish) {
        this.steps = List.copyOf(steps);
        this.accent = accent;
        this.onFinish = onFinish;
    }

    /** Called with each step's index and the step as it is shown. */
    public GlibTutorialOverlay onStepChanged(BiConsumer<Integer, Step> listener) {
        onStepChanged = listener;
        return this;
    }

    /** Starts the tour from its first step, also when it is already running. */
    public void start() {
        fadeStartedAt = -1L;
        show(0);
    }

    public boolean active() {
        return index >= 0;
    }

    public void startFadeIfNeeded() {
        if (fadeStartedAt < 0L) {
            fadeStartedAt = System.currentTimeMillis();
        }
    }

    public void render(class_332 context, class_327 textRenderer, int width, int height,
                       int mouseX, int mouseY, Function<String, GlibRect> targetResolver) {
        if (!active()) {
            return;
        }
        Step step = steps.get(index);
        float fade = fadeStartedAt < 0L ? 1.0F
                : Math.min(1.0F, (System.currentTimeMillis() - fadeStartedAt) / FADE_MILLIS);
        int alpha = Math.round(GlibUi.easeOutCubic(fade) * 255.0F);
        GlibRect target = targetResolver.apply(step.targetKey());
        context.method_25294(0, 0, width, height, GlibUi.withAlpha(0xA0000000, alpha));
        GlibUi.drawPanel(context, target.x() - 2, target.y() - 2, target.width() + 4, target.height() + 4,
                0, GlibUi.withAlpha(accent, alpha));

        List<String> body = wrap(textRenderer, GlibUi.singleLine(step.body()), CARD_WIDTH - 24);
        int cardHeight = 52 + body.size() * 10;
        int x = Math.max(4, Math.min(width - CARD_WIDTH - 4, target.x()));
        // Below the target when the card fits there, else above it.
        int below = target.y() + target.height() + 8;
        int y = below + cardHeight <= height ? below : Math.max(4, target.y() - cardHeight - 8);
        GlibUi.drawPanel(context, x, y, CARD_WIDTH, cardHeight, GlibUi.withAlpha(0xF0161D27, alpha),
                GlibUi.withAlpha(accent, alpha));
        context.method_27535(textRenderer, class_2561.method_43470(GlibUi.singleLine(step.title())), x + 12, y + 10,
                GlibUi.withAlpha(0xFFFFFFFF, alpha));
        for (int line = 0; line < body.size(); line++) {
            context.method_27535(textRenderer, class_2561.method_43470(body.get(line)), x + 12, y + 26 + line * 10,
                    GlibUi.withAlpha(0xFFB8C2CE, alpha));
        }
        String hint = "Step " + (index + 1) + "/" + steps.size() + "  |  Click: next  |  Esc: close";
        context.method_27535(textRenderer, class_2561.method_43470(textRenderer.method_27523(hint, CARD_WIDTH - 24)),
                x + 12, y + cardHeight - 16, GlibUi.withAlpha(accent, alpha));
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active()) {
            return false;
        }
        if (button == 0) {
            next();
        }
        return true;
    }

    public boolean keyPressed(int keyCode) {
        if (!active()) {
            return false;
        }
        switch (keyCode) {
            case KEY_ESCAPE -> finish();
            case KEY_ENTER, KEY_SPACE, KEY_RIGHT -> next();
            default -> {
            }
        }
        return true;
    }

    private void next() {
        if (index + 1 < steps.size()) {
            show(index + 1);
        } else {
            finish();
        }
    }

    private void show(int step) {
        index = step;
        onStepChanged.accept(step, steps.get(step));
    }

    private void finish() {
        index = -1;
        onFinish.run();
    }

    /** Breaks the text at spaces into lines no wider than the width; a longer word stands alone. */
    private static List<String> wrap(class_327 textRenderer, String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && textRenderer.method_1727(line + " " + word) > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        if (!line.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** One stop of the tour; the target key names the rect it highlights. */
    public record Step(String title, String body, String targetKey) {
    }
}
