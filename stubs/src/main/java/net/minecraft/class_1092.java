// Stand-in for Minecraft's BakedModelManager (intermediary class_1092): the client's baked models. The stand-in has
// no resource packs to bake from, so it holds only the empty model.
package net.minecraft;

import java.util.List;

public class class_1092 {
    private static final class_1087 MISSING = (state, face, random) -> List.of();

    /** getModel: with nothing baked, every identifier gives the missing model. */
    public class_1087 method_4742(class_1091 id) {
        return MISSING;
    }

    /** getMissingModel */
    public class_1087 method_4744() {
        return MISSING;
    }
}
