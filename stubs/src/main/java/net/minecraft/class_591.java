// Stand-in for Minecraft's PlayerEntityModel (intermediary class_591): a biped with the outer layers of a player's skin.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    /** jacket */
    public final class_630 field_3483;
    /** leftPants */
    public final class_630 field_3484;
    /** rightPants */
    public final class_630 field_3486;
    /** leftSleeve */
    public final class_630 field_3482;
    /** rightSleeve */
    public final class_630 field_3479;

    public class_591(class_630 root, boolean thinArms) {
        super(root);
        this.field_3483 = root.method_32086("jacket");
        this.field_3484 = root.method_32086("left_pants");
        this.field_3486 = root.method_32086("right_pants");
        this.field_3482 = root.method_32086("left_sleeve");
        this.field_3479 = root.method_32086("right_sleeve");
    }
}
