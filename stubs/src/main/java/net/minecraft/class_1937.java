// Stand-in for Minecraft's World (intermediary class_1937): the block states and block entities set in it, over a
// terrain that its kind of world gives. Setting a block tells its old and new blocks, updates its neighbours' states
// and tells clients, as the flags say.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    /** END */
    public static final class_5321<class_1937> field_25181 = key("the_end");

    private static final class_5455 REGISTRIES = new class_5455() {
    };

    /** isClient */
    public final boolean field_9236;
    /** random */
    public final class_5819 field_9229 = class_5819.method_43047();
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final Map<class_2338, class_5558<class_2586>> tickers = new HashMap<>();
    private long time;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }

    /** The state at a position where no block was set. */
    protected abstract class_2680 terrain(class_2338 pos);

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** isClient */
    public boolean method_8608() {
        return field_9236;
    }

    /** getRandom */
    public class_5819 method_8409() {
        return field_9229;
    }

    /** getTime: ticks since the world started. */
    public long method_8510() {
        return time;
    }

    /** getRegistryManager: the stand-in's registries are static, so there is nothing to look up. */
    public class_5455 method_30349() {
        return REGISTRIES;
    }

    /** getServer */
    @Nullable
    public abstract MinecraftServer method_8503();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        return state != null ? state : terrain(pos);
    }

    @Nullable
    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return method_30092(pos, state, flags, 512);
    }

    /** setBlockState: false when nothing changed or the position is outside the world. */
    @SuppressWarnings("unchecked")
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        if (blockEntities.containsKey(pos) && (!old.method_27852(state.method_26204()) || !state.method_31709())) {
            blockEntities.remove(pos);
            tickers.remove(pos);
        }
        if (state.method_31709() && !blockEntities.containsKey(pos)) {
            class_2586 blockEntity = ((class_2343) state.method_26204()).method_10123(pos, state);
            if (blockEntity != null) method_8438(blockEntity);
        }
        if (blockEntities.get(pos) != null) blockEntities.get(pos).cachedState(state);
        if (!old.method_27852(state.method_26204())) state.method_26204().method_9615(state, this, pos, old, (flags & 64) != 0);
        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        if ((flags & 16) == 0 && maxUpdateDepth > 0) {
            for (class_2350 direction : class_2350.values()) {
                class_2338 neighborPos = pos.method_10093(direction);
                class_2680 neighbor = method_8320(neighborPos);
                class_2680 updated = neighbor.method_26191(direction.method_10153(), state, this, neighborPos, pos);
                if (!updated.equals(neighbor)) method_30092(neighborPos, updated, flags & ~32, maxUpdateDepth - 1);
            }
        }
        return true;
    }

    /** addBlockEntity: with the ticker its block gives it. */
    @SuppressWarnings("unchecked")
    public void method_8438(class_2586 blockEntity) {
        class_2338 pos = blockEntity.method_11016();
        blockEntity.method_31662(this);
        blockEntities.put(pos, blockEntity);
        class_2680 state = blockEntity.method_11010();
        class_5558<?> ticker = state.method_26204() instanceof class_2343 provider
                ? provider.method_31645(this, state, (class_2591<class_2586>) blockEntity.method_11017()) : null;
        if (ticker != null) tickers.put(pos, (class_5558<class_2586>) ticker);
        else tickers.remove(pos);
    }

    /** removeBlock: to air. */
    public boolean method_8650(class_2338 pos, boolean move) {
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (move ? 64 : 0));
    }

    /** breakBlock: to air, dropping what the block drops if asked. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (drop && this instanceof class_3218 world) {
            for (class_1799 stack : class_2248.method_9609(state, world, pos, method_8321(pos), null, class_1799.field_8037)) {
                class_2248.method_9577(this, pos, stack);
            }
        }
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /** isSkyVisible: nothing but air above the block. */
    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264() + 1; y < method_31600(); y++) {
            if (!method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26215()) return false;
        }
        return true;
    }

    /** getLightLevel: the stand-in's worlds are lit by the sky alone, fully where it is seen and not at all elsewhere. */
    public int method_22339(class_2338 pos) {
        return method_8311(pos) ? 15 : 0;
    }

    /** updateListeners: the clients that see the world are sent the new state. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** playSound: the stand-in has no audio, so sounds are not played. */
    public void method_43128(@Nullable class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** playSound at the centre of a block */
    public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    /** spawnEntity: whether it joined the world. */
    public abstract boolean method_8649(class_1297 entity);

    /** getPlayers */
    public abstract List<? extends class_1657> method_18456();

    /** Every entity in the world, players too. */
    abstract List<class_1297> entities();

    /** getEntitiesByClass: those of the class whose box meets the box. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    /** getTopY: one above the highest block of the column that the heightmap counts. */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (heightmap.counts(method_8320(pos), this, pos)) return y + 1;
        }
        return method_31607();
    }

    /** isBlockSpaceEmpty: no block's collision shape meets the box. */
    public boolean method_52569(@Nullable class_1297 entity, class_238 box) {
        class_3726 context = entity == null ? class_3726.method_16194() : class_3726.method_16195(entity);
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324))) {
            for (class_238 part : method_8320(pos).method_26194(this, pos, context).method_1090()) {
                if (part.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()).method_994(box)) return false;
            }
        }
        return true;
    }

    /** isSpaceEmpty: no block meets the box; the stand-in's entities do not collide with each other. */
    public boolean method_8587(@Nullable class_1297 entity, class_238 box) {
        return method_52569(entity, box);
    }

    /** scheduleBlockTick: the block's scheduled tick runs after the delay, if the block is still there. */
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.method_10062(), block, time + delay));
    }

    /** The scheduled ticks that are due, taken off the schedule. */
    List<ScheduledTick> dueTicks() {
        List<ScheduledTick> due = scheduledTicks.stream().filter(scheduled -> scheduled.time() <= time).toList();
        scheduledTicks.removeAll(due);
        return due;
    }

    /** Runs the world one tick: its time, then the block entities' tickers. */
    void tickBlocks() {
        time++;
        for (Map.Entry<class_2338, class_5558<class_2586>> entry : List.copyOf(tickers.entrySet())) {
            class_2586 blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity != null) entry.getValue().tick(this, entry.getKey(), blockEntity.method_11010(), blockEntity);
        }
    }

    record ScheduledTick(class_2338 pos, class_2248 block, long time) {
    }
}
