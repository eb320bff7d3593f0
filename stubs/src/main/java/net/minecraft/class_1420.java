// Stand-in for Minecraft's BatEntity (intermediary class_1420): a bat, roosting or flying, with the animation of each.
package net.minecraft;

public class class_1420 extends class_1308 {
    /** flyingAnimationState */
    public final class_7094 field_46968 = new class_7094();
    /** roostingAnimationState */
    public final class_7094 field_46969 = new class_7094();
    private boolean roosting;

    public class_1420(class_1299<? extends class_1420> type, class_1937 world) {
        super(type, world);
    }

    /** setRoosting */
    public void method_6449(boolean roosting) {
        this.roosting = roosting;
    }
}
