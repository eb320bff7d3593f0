// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with a value for each of its properties.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Stream;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> entries;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        this.block = block;
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isAir */
    public boolean method_26215() {
        // Only this one air block counts, while Minecraft's isAir also holds for cave air and void
        // air.
        return block == class_2246.field_10124;
    }

    /** getEntries */
    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return entries;
    }

    /** contains */
    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    /** get */
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        @SuppressWarnings("unchecked") T typed = (T) value;
        return typed;
    }

    /** with */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!entries.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        // Any value is stored, even one outside the property's values, and gives a new state,
        // while Minecraft throws IllegalArgumentException for a value the property does not allow.
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(entries);
        changed.put(property, value);
        return block.method_9595().state(changed);
    }

    /** isOf */
    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    /** isIn: whether the block is in the tag. */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(class_7923.field_41175, block);
    }

    /** streamTags: the block tags that hold the block (see class_6862) */
    public Stream<class_6862<class_2248>> method_40144() {
        return class_6862.blockTagsHolding(block);
    }

    /** isReplaceable */
    public boolean method_45474() {
        return block.replaceable() || method_26215();
    }

    /** canReplace: a replaceable block, unless the stack would place this same block. */
    public boolean method_26166(class_1750 context) {
        return method_45474() && (context.method_8041().method_7960() || !context.method_8041().method_31574(block.method_8389()));
    }

    /** getFluidState: the stand-in's worlds hold no fluids. */
    public class_3610 method_26227() {
        return class_3610.EMPTY;
    }

    /** getOutlineShape */
    public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
        return block.method_9530(this, world, pos, context);
    }

    /** getCollisionShape */
    public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
        return block.method_9549(this, world, pos, context);
    }

    /** getCollisionShape */
    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return method_26194(world, pos, class_3726.method_16194());
    }

    /** getSidesShape */
    public class_265 method_26222(class_1922 world, class_2338 pos) {
        return block.method_25959(this, world, pos);
    }

    /** getRaycastShape */
    public class_265 method_26224(class_1922 world, class_2338 pos) {
        return block.method_9584(this, world, pos);
    }

    /** getCameraCollisionShape */
    public class_265 method_26202(class_1922 world, class_2338 pos, class_3726 context) {
        return block.method_26159(this, world, pos, context);
    }

    /** isSideSolidFullSquare */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
        // Goes through coversFace, so a face only several boxes cover together is not solid here.
        return method_26222(world, pos).coversFace(direction);
    }

    /** calcBlockBreakingDelta */
    public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
        return block.method_9594(this, player, world, pos);
    }

    /** canPlaceAt */
    public boolean method_26184(class_4538 world, class_2338 pos) {
        return block.method_9558(this, world, pos);
    }

    /** getStateForNeighborUpdate */
    public class_2680 method_26191(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return block.method_9559(this, direction, neighborState, world, pos, neighborPos);
    }

    /** getWeakRedstonePower */
    public int method_26195(class_1922 world, class_2338 pos, class_2350 direction) {
        return block.method_9524(this, world, pos, direction);
    }

    /** getStrongRedstonePower */
    public int method_26203(class_1922 world, class_2338 pos, class_2350 direction) {
        return block.method_9603(this, world, pos, direction);
    }

    /** onEntityCollision */
    public void method_26178(class_1937 world, class_2338 pos, class_1297 entity) {
        block.method_9548(this, world, pos, entity);
    }

    /** rotate */
    public class_2680 method_26186(class_2470 rotation) {
        return block.method_9598(this, rotation);
    }

    /** hasBlockEntity */
    public boolean method_31709() {
        return block instanceof class_2343;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2680 state && state.block == block && state.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return 31 * block.hashCode() + entries.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner values = new StringJoiner(",", "[", "]");
        entries.forEach((property, value) -> values.add(property.method_11899() + "=" + name(property, value)));
        return block + (entries.isEmpty() ? "" : values.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }
}
