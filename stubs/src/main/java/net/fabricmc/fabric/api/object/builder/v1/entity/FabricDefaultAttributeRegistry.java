// Stand-in for Fabric API's FabricDefaultAttributeRegistry: the attributes each kind of living entity has.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

import org.jetbrains.annotations.Nullable;

public final class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132> ATTRIBUTES = new HashMap<>();

    private FabricDefaultAttributeRegistry() {
    }

    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        if (ATTRIBUTES.putIfAbsent(type, builder.method_26866()) != null) {
            throw new IllegalStateException("Attributes of " + type + " are already registered");
        }
    }

    /** The attributes registered for the type, or null. */
    @Nullable
    public static class_5132 get(class_1299<?> type) {
        return ATTRIBUTES.get(type);
    }
}
