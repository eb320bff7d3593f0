package dev.mapselect.client.hud;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * A HUD counter such as "Doomsayer 2/3": the label, then the count as it rolls toward its target,
 * then the goal.
 */
public final class AnimatedCounterText {
    private int target;
    private int goal;
    private float shown;
    private float previousShown;

    public void setTarget(int value, int goal) {
        this.target = value;
        this.goal = goal;
    }

    /** Each tick the count closes 40% of the way, and snaps once it is within a hundredth. */
    public void tick() {
        previousShown = shown;
        shown += (target - shown) * 0.4F;
        if (Math.abs(target - shown) < 0.01F) {
            shown = target;
        }
    }

    public void reset() {
        target = 0;
        goal = 0;
        shown = 0;
        previousShown = 0;
    }

    public int width(class_327 textRenderer, String label) {
        return textRenderer.method_1727(text(label, 1.0F));
    }

    /** Draws at x, y in the colour (RGB) with the alpha (0 to 255); tickDelta places the count between ticks. */
    public void render(class_332 context, class_327 textRenderer, String label, int x, int y, int rgb, int alpha, float tickDelta) {
        context.method_27535(textRenderer, class_2561.method_43470(text(label, tickDelta)), x, y, (alpha & 0xFF) << 24 | rgb & 0xFFFFFF);
    }

    private String text(String label, float tickDelta) {
        return label + Math.round(class_3532.method_16439(tickDelta, previousShown, shown)) + "/" + goal;
    }
}
