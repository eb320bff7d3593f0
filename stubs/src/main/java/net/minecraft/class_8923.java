// Stand-in for Minecraft's TransparentBlock (intermediary class_8923): a block that light and sight pass through,
// such as glass.
package net.minecraft;

public class class_8923 extends class_2248 {
    public class_8923(class_4970.class_2251 settings) {
        super(settings);
    }
}
