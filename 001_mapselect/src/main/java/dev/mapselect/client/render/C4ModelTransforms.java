package dev.mapselect.client.render;

import dev.mapselect.role.bombspecialist.C4PlacementPreset;

import net.minecraft.class_4587;

import org.joml.Quaternionf;

/**
 * Where the C4 model sits, from a placement preset: moved by the offset (blocks), turned about X,
 * then Y, then Z (degrees), then scaled.
 */
public final class C4ModelTransforms {
    private C4ModelTransforms() {
    }

    public static void applyPlacement(class_4587 matrices, C4PlacementPreset preset) {
        C4PlacementPreset placement = preset == null ? C4PlacementPreset.DEFAULT : preset;
        matrices.method_22904(placement.offsetX(), placement.offsetY(), placement.offsetZ());
        matrices.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(placement.rotationX()),
                (float) Math.toRadians(placement.rotationY()), (float) Math.toRadians(placement.rotationZ())));
        matrices.method_22905(placement.scale(), placement.scale(), placement.scale());
    }

    /** A charge lying on a surface: laid flat (a quarter turn about X) before the placement. */
    public static void applySurfacePlacement(class_4587 matrices, C4PlacementPreset preset) {
        matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(90.0)));
        applyPlacement(matrices, preset);
    }

    /** Turns the model to face along the yaw and pitch (degrees), as an entity looking that way. */
    public static void rotateToSurface(class_4587 matrices, float yaw, float pitch) {
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(-yaw)));
        matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
    }
}
