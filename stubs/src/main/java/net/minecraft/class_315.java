// Stand-in for Minecraft's GameOptions (intermediary class_315): the client's settings at their defaults, and its
// key bindings.
package net.minecraft;

public class class_315 {
    /** hudHidden: F1 hides the HUD. */
    public boolean field_1842;
    /** jumpKey (space) */
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    /** useKey (the right mouse button) */
    public final class_304 field_1904 = new class_304("key.use", 1, "key.categories.gameplay");
    private final class_7172<Integer> viewDistance = new class_7172<>("options.renderDistance", 12);
    private final class_7172<class_4066> particles = new class_7172<>("options.particles", class_4066.field_18197);
    private final class_7172<Double> mouseSensitivity = new class_7172<>("options.sensitivity", 0.5);
    private final class_7172<Boolean> invertYMouse = new class_7172<>("options.invertMouse", false);

    /** getViewDistance, in chunks */
    public class_7172<Integer> method_42503() {
        return viewDistance;
    }

    /** getParticles */
    public class_7172<class_4066> method_42475() {
        return particles;
    }

    /** getMouseSensitivity */
    public class_7172<Double> method_42495() {
        return mouseSensitivity;
    }

    /** getInvertYMouse */
    public class_7172<Boolean> method_42438() {
        return invertYMouse;
    }
}
