// Stand-in for Minecraft's PlayerInteractEntityC2SPacket (intermediary class_2824): the player attacks or uses an
// entity.
package net.minecraft;

public record class_2824(class_1297 entity, boolean attack, class_1268 hand, boolean playerSneaking) implements class_2596<Object> {
    /** attack */
    public static class_2824 method_34206(class_1297 entity, boolean playerSneaking) {
        return new class_2824(entity, true, class_1268.field_5808, playerSneaking);
    }

    /** interact */
    public static class_2824 method_34207(class_1297 entity, boolean playerSneaking, class_1268 hand) {
        return new class_2824(entity, false, hand, playerSneaking);
    }
}
