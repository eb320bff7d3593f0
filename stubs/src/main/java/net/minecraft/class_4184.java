// Stand-in for Minecraft's Camera (intermediary class_4184): where the world is seen from, and which way.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private final Quaternionf rotation = new Quaternionf();

    /** update: the camera goes to the entity's eyes, looking its way. */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        method_19322(focusedEntity.method_33571());
    }

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** setPos */
    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    /** setRotation */
    protected void method_19325(float yaw, float pitch) {
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) Math.toRadians(-pitch), 0.0F);
    }

    /** getRotation */
    public Quaternionf method_23767() {
        return rotation;
    }
}
