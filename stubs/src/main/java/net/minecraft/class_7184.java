// Stand-in for Minecraft's Animation (intermediary class_7184): a keyframe clip of a length, by bone name; the
// builder makes clips that play once.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public record class_7184(float lengthInSeconds, boolean looping, Map<String, List<class_7179>> boneAnimations) {
    /** Builder */
    public static final class class_7185 {
        private final float lengthInSeconds;
        private final Map<String, List<class_7179>> transformations = new HashMap<>();

        private class_7185(float lengthInSeconds) {
            this.lengthInSeconds = lengthInSeconds;
        }

        /** create */
        public static class_7185 method_41818(float lengthInSeconds) {
            return new class_7185(lengthInSeconds);
        }

        /** addBoneAnimation */
        public class_7185 method_41820(String name, class_7179 transformation) {
            transformations.computeIfAbsent(name, ignored -> new ArrayList<>()).add(transformation);
            return this;
        }

        /** build */
        public class_7184 method_41821() {
            return new class_7184(lengthInSeconds, false, transformations);
        }
    }
}
