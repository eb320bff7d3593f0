// Stand-in for Minecraft's EntityType (intermediary class_1299) and its Builder (class_1300): makes an entity of a
// kind, and knows its size.
package net.minecraft;

import net.fabricmc.loader.impl.MixinTargets;

import org.jetbrains.annotations.Nullable;

public final class class_1299<T extends class_1297> {
    /** PLAYER: players are made by the player list, not by the type. */
    public static final class_1299<class_1657> field_6097 = register("player",
            class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6F, 1.8F));
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = register("item",
            class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));
    /** LIGHTNING_BOLT */
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt",
            class_1300.<class_1538>method_5903(class_1538::new, class_1311.field_17715).method_17687(0, 0));
    /** BAT */
    public static final class_1299<class_1420> field_6108 = register("bat",
            class_1300.<class_1420>method_5903(class_1420::new, class_1311.field_17715).method_17687(0.5F, 0.9F));
    /** TEXT_DISPLAY: with the accessor mixins that target it. */
    public static final class_1299<class_8113.class_8123> field_42457 = register("text_display",
            class_1300.<class_8113.class_8123>method_5903((type, world) -> MixinTargets.create(class_8113.class_8123.class,
                    new Class<?>[]{class_1299.class, class_1937.class}, type, world), class_1311.field_17715).method_17687(0, 0));

    private final class_4049<T> factory;
    private final class_4048 dimensions;

    private class_1299(class_4049<T> factory, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", path), builder.method_5905(path));
    }

    /** create: a new entity in the world, not yet spawned. */
    @Nullable
    public T method_5883(class_1937 world) {
        // The entity is built straight from the factory here; Minecraft first checks that the type
        // is enabled by the world's features and gives null when it is not.
        return factory.create(this, world);
    }

    /** getDimensions */
    public class_4048 method_18386() {
        return dimensions;
    }

    /** getName */
    public class_2561 method_5897() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return class_2561.method_43471(id == null ? "entity.unregistered" : "entity." + id.method_12836() + "." + id.method_12832());
    }

    /** EntityFactory */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        /** create */
        T create(class_1299<T> type, class_1937 world);
    }

    /** Builder */
    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private class_4048 dimensions = class_4048.method_18385(0.6F, 1.8F);

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /** create */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            // The spawn group argument is dropped in this stub; Minecraft's builder keeps it as
            // the type's spawn group.
            return new class_1300<>(factory);
        }

        /** dimensions */
        public class_1300<T> method_17687(float width, float height) {
            dimensions = class_4048.method_18385(width, height);
            return this;
        }

        /** build */
        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, dimensions);
        }
    }
}
