// Stand-in for Minecraft's LightningEntity (intermediary class_1538): a bolt that strikes and is gone; a cosmetic
// one only flashes.
package net.minecraft;

public class class_1538 extends class_1297 {
    private boolean cosmetic;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    /** setCosmetic */
    public void method_29498(boolean cosmetic) {
        this.cosmetic = cosmetic;
    }

    /** The bolt lasts its flash, two ticks. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6012 == 1) method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14865, class_3419.field_15252, 10000, 1);
        if (field_6012 >= 2) method_31472();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
