// Stand-in for Minecraft's AnimationState (intermediary class_7094): whether an animation runs, and for how long, in
// milliseconds of the entity's age (50 a tick).
package net.minecraft;

public class class_7094 {
    private long lastTime = Long.MAX_VALUE;
    private long timeRunning;

    /** start: from the age, at its beginning */
    public void method_41322(int age) {
        lastTime = age * 1000L / 20L;
        timeRunning = 0;
    }

    /** startIfNotRunning */
    public void method_41324(int age) {
        if (!method_41327()) method_41322(age);
    }

    /** stop */
    public void method_41325() {
        lastTime = Long.MAX_VALUE;
    }

    /** isRunning */
    public boolean method_41327() {
        return lastTime != Long.MAX_VALUE;
    }

    /** update: runs on to the age (in ticks, with the frame's part), faster or slower by the multiplier. */
    public void method_43686(float animationProgress, float speedMultiplier) {
        if (!method_41327()) return;
        long now = (long) (animationProgress * 1000.0F / 20.0F);
        timeRunning += (long) ((now - lastTime) * speedMultiplier);
        lastTime = now;
    }

    /** getTimeRunning */
    public long method_43687() {
        return timeRunning;
    }
}
