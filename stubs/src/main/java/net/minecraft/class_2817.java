// Stand-in for Minecraft's CustomPayloadC2SPacket (intermediary class_2817): a mod's payload from the client.
package net.minecraft;

public record class_2817(class_8710 comp_1647) implements class_2596<Object> {
    /** payload */
    public class_8710 comp_1647() {
        return comp_1647;
    }
}
