// Stand-in for Minecraft's BipedEntityModel (intermediary class_572): a head, a body, two arms and two legs.
package net.minecraft;

public class class_572<T extends class_1309> extends class_583<T> {
    /** head */
    public final class_630 field_3398;
    /** hat */
    public final class_630 field_3394;
    /** body */
    public final class_630 field_3391;

    public class_572(class_630 root) {
        this.field_3398 = root.method_32086("head");
        this.field_3394 = root.method_32086("hat");
        this.field_3391 = root.method_32086("body");
    }

    /** ArmPose: how an arm holds what is in its hand. */
    public enum class_573 {
        /** EMPTY */
        field_3409,
        /** ITEM */
        field_3410
    }
}
