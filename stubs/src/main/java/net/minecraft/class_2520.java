// Stand-in for Minecraft's NbtElement (intermediary class_2520): a tag that a compound or a list can hold.
package net.minecraft;

public interface class_2520 {
    /** COMPOUND_TYPE */
    byte field_33260 = 10;
}
