/*
 * Registers the rat trap and twin body entity types under gexpress when the class loads. It gives
 * the twin body its default attributes when register() runs.
 */
package dev.mapselect.registry;

import dev.mapselect.entity.RatTrapEntity;
import dev.mapselect.entity.TwinBodyEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The add-on's entity types.
 */
public final class MapSelectEntities {
    public static final class_1299<RatTrapEntity> RAT_TRAP = register("rat_trap",
            class_1299.class_1300.method_5903(RatTrapEntity::new, class_1311.field_17715).method_17687(0.6F, 0.1F));
    public static final class_1299<TwinBodyEntity> TWIN_BODY = register("twin_body",
            class_1299.class_1300.method_5903(TwinBodyEntity::new, class_1311.field_17715).method_17687(0.6F, 1.8F));

    private MapSelectEntities() {
    }

    /**
     * Builds the type with the path as its build argument and registers it in
     * class_7923.field_41177 as gexpress:path.
     */
    private static <T extends class_1297> class_1299<T> register(String path, class_1299.class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("gexpress", path), builder.method_5905(path));
    }

    /**
     * Loading this class registers its types; living entities also need their attributes.
     */
    public static void register() {
        // Only the twin body gets attributes. Reading TWIN_BODY here means static initialisation
        // has already registered it.
        FabricDefaultAttributeRegistry.register(TWIN_BODY, class_1309.method_26827());
    }
}
