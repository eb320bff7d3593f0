// Stand-in for Minecraft's ChatCommandSignedC2SPacket (intermediary class_9449): a signed command, without the slash;
// the stand-in checks no signatures.
package net.minecraft;

public record class_9449(String comp_2532) implements class_2596<Object> {
    /** command */
    public String comp_2532() {
        return comp_2532;
    }
}
