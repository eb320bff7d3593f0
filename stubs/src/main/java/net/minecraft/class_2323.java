// Stand-in for Minecraft's DoorBlock (intermediary class_2323): a two-block-high door that opens.
package net.minecraft;

public class class_2323 extends class_2248 {
    public class_2323() {
        super(true, class_2741.field_12537, class_2741.field_12533);
    }
}
