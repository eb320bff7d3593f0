/*
 * Stores what a fused ornament block stands in for: a base block state plus one Decoration per
 * side, kept in insertion order. setBaseState, addDecoration and removeDecoration only mark the
 * entity dirty, and sync also sends the change to clients. The base state is saved as a block id
 * plus property name and value strings, and decorations as a list of side, ornament id and shape
 * strings; loading rebuilds both. The gold ledge helpers combine the gold ledge decorations into
 * one collision shape through FusedOrnamentGeometry.
 */
package dev.mapselect.block;

import dev.doctor4t.wathe.block.property.OrnamentShape;
import dev.mapselect.registry.MapSelectBlockEntities;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * What a fused ornament block stands in for: the base block's state, and at most one ornament
 * per side. A gold ledge among the ornaments adds its shelf to the block's collision.
 */
public final class FusedOrnamentBlockEntity extends class_2586 {
    /**
     * Ids in either of the two namespaces count as gold ledges, as isGoldLedge checks.
     */
    private static final class_2960 GOLD_LEDGE_ID = class_2960.method_60655("gexpress", "gold_ledge");
    private static final class_2960 WATHE_GOLD_LEDGE_ID = class_2960.method_60655("wathe", "gold_ledge");

    /**
     * Holds the default state of class_2246.field_10124 until it is set or loaded.
     */
    private class_2680 baseState = class_2246.field_10124.method_9564();
    /**
     * LinkedHashMap keeps insertion order, which fixes the order decorations are written to NBT.
     * Adding to a side that already has a decoration replaces it.
     */
    private final Map<class_2350, Decoration> decorations = new LinkedHashMap<>();

    public record Decoration(class_2960 ornamentId, OrnamentShape shape) {
    }

    public FusedOrnamentBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.FUSED_ORNAMENT, pos, state);
    }

    public class_2680 getBaseState() {
        return baseState;
    }

    public void setBaseState(class_2680 baseState) {
        this.baseState = baseState;
        method_5431();
    }

    @Nullable
    public Decoration getDecoration(class_2350 side) {
        return decorations.get(side);
    }

    /**
     * Read-only view, so every change goes through addDecoration or removeDecoration, which mark
     * the entity dirty.
     */
    public Map<class_2350, Decoration> getDecorations() {
        return Collections.unmodifiableMap(decorations);
    }

    public boolean hasDecorations() {
        return !decorations.isEmpty();
    }

    /**
     * Only marks the entity dirty; call sync to send the change to clients.
     */
    public void addDecoration(class_2350 side, Decoration decoration) {
        decorations.put(side, decoration);
        method_5431();
    }

    public void removeDecoration(class_2350 side) {
        decorations.remove(side);
        method_5431();
    }

    public boolean hasGoldLedgeCollision() {
        return decorations.values().stream().anyMatch(decoration -> isGoldLedge(decoration.ornamentId()));
    }

    public class_265 getGoldLedgeCollisionShape() {
        // Starts empty and unions each gold ledge's shelf into it. With no gold ledges the result
        // is the empty shape; with ledges on two sides it holds both shelves.
        class_265 shape = class_259.method_1073();
        for (Map.Entry<class_2350, Decoration> entry : decorations.entrySet()) {
            if (isGoldLedge(entry.getValue().ornamentId())) {
                shape = class_259.method_1084(shape, FusedOrnamentGeometry.goldLedgeCollisionShape(entry.getKey(), entry.getValue().shape()));
            }
        }
        return shape;
    }

    /**
     * Saves the change and sends it to the clients that see the block.
     */
    public void sync() {
        method_5431();
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_2487 base = new class_2487();
        // The registry id of the base block as a string, parsed back with method_12829 on load.
        base.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(baseState.method_26204())));
        class_2487 properties = new class_2487();
        for (Map.Entry<class_2769<?>, Comparable<?>> entry : baseState.method_11656().entrySet()) {
            // Each property is stored under its name, with the value's string form from name(),
            // which is the same form that with() parses on load.
            properties.method_10582(entry.getKey().method_11899(), name(entry.getKey(), entry.getValue()));
        }
        base.method_10566("Properties", properties);
        nbt.method_10566("BaseState", base);
        class_2499 list = new class_2499();
        decorations.forEach((side, decoration) -> {
            class_2487 entry = new class_2487();
            // The side is written with method_15434 and read back with class_2350.method_10168.
            entry.method_10582("Side", side.method_15434());
            entry.method_10582("Ornament", decoration.ornamentId().toString());
            entry.method_10582("Shape", decoration.shape().name());
            list.add(entry);
        });
        nbt.method_10566("Decorations", list);
    }

    /**
     * A base block or property that no longer exists is skipped, and so is a decoration with an
     * unknown side, ornament id or shape.
     */
    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        class_2487 base = nbt.method_10562("BaseState");
        class_2960 blockId = class_2960.method_12829(base.method_10558("Name"));
        class_2248 block = blockId == null ? null : class_7923.field_41175.method_10223(blockId);
        // An unparsable Name gives a null id, and the base falls back to the default state of
        // class_2246.field_10124. Properties are then applied one by one onto the block's default
        // state.
        baseState = block == null ? class_2246.field_10124.method_9564() : block.method_9564();
        class_2487 properties = base.method_10562("Properties");
        for (String key : properties.method_10541()) {
            // Property names the loaded block doesn't have are skipped, and with() keeps the state
            // when a value does not parse, so that property stays at its default.
            class_2769<?> property = baseState.method_26204().method_9595().method_11663(key);
            if (property != null) baseState = with(baseState, property, properties.method_10558(key));
        }
        // Cleared before reading so that sides missing from the new data do not linger.
        decorations.clear();
        class_2499 list = nbt.method_10554("Decorations", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            class_2350 side = class_2350.method_10168(entry.method_10558("Side"));
            class_2960 ornament = class_2960.method_12829(entry.method_10558("Ornament"));
            // OrnamentShape.valueOf throws on an unknown name, and the catch skips only that
            // entry.
            try {
                if (side != null && ornament != null) {
                    decorations.put(side, new Decoration(ornament, OrnamentShape.valueOf(entry.method_10558("Shape"))));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static boolean isGoldLedge(class_2960 ornamentId) {
        return GOLD_LEDGE_ID.equals(ornamentId) || WATHE_GOLD_LEDGE_ID.equals(ornamentId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        // value comes from the entry of this same property in method_11656, so the cast matches
        // its type.
        return property.method_11901((T) value);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        Optional<T> parsed = property.method_11900(value);
        // A value that does not parse returns the state unchanged.
        return parsed.isPresent() ? state.method_11657(property, parsed.get()) : state;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // The client copy carries the full saved NBT from method_38244, so clients get both the
        // base state and the decorations.
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }
}
