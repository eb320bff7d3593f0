// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): an open container screen.
package net.minecraft;

public class class_1703 {
    /** syncState: the stand-in's clients show no screens, so there is nothing to send. */
    public void method_34252() {
    }
}
