// Stand-in for Minecraft's ButtonBlock (intermediary class_2269): a button that is powered while pressed.
package net.minecraft;

public class class_2269 extends class_2248 {
    public class_2269() {
        super(false, class_2741.field_12484);
    }
}
