// Stand-in for Minecraft's AnimationHelper (intermediary class_7187): poses a model's parts by a clip at a time.
package net.minecraft;

import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public final class class_7187 {
    private class_7187() {
    }

    /**
     * animate: each bone's transformations are applied at the running time, between the keyframes around it (the
     * last keyframe holds after the end).
     */
    public static void method_41827(class_5597<?> model, class_7184 animation, long runningTime, float scale, Vector3f tempVec) {
        float seconds = animation.looping() ? runningTime / 1000.0F % animation.lengthInSeconds() : runningTime / 1000.0F;
        for (Map.Entry<String, List<class_7179>> bone : animation.boneAnimations().entrySet()) {
            class_630 part = model.method_32008().method_32086(bone.getKey());
            for (class_7179 transformation : bone.getValue()) {
                class_7186[] keyframes = transformation.keyframes();
                int start = 0;
                while (start < keyframes.length - 1 && keyframes[start + 1].timestamp() <= seconds) start++;
                int end = Math.min(keyframes.length - 1, start + 1);
                float span = keyframes[end].timestamp() - keyframes[start].timestamp();
                float delta = span <= 0 ? 0 : class_3532.method_15363((seconds - keyframes[start].timestamp()) / span, 0, 1);
                keyframes[end].interpolation().apply(tempVec, delta, keyframes, start, end, scale);
                transformation.target().apply(part, tempVec);
            }
        }
    }

    /** createTranslationalVector: y points down in model space. */
    public static Vector3f method_41823(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    /** createRotationalVector: degrees to radians */
    public static Vector3f method_41829(float pitch, float yaw, float roll) {
        return new Vector3f((float) Math.toRadians(pitch), (float) Math.toRadians(yaw), (float) Math.toRadians(roll));
    }
}
