// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a flat world, stone below its surface and air
// above, from y -64 up to 320, with every chunk loaded. It keeps in memory the blocks set on it, its entities (its
// players are those of the player list who are in it) and the block ticks scheduled on it; the server ticks it.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final int surfaceY;
    private final class_2784 border = new class_2784();
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int surfaceY) {
        super(key, false);
        this.server = server;
        this.surfaceY = surfaceY;
    }

    @Override
    protected class_2680 terrain(class_2338 pos) {
        return pos.method_10264() >= method_31607() && pos.method_10264() < surfaceY
                ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564();
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public int method_31600() {
        return 320;
    }

    /** getWorldBorder */
    public class_2784 method_8621() {
        return border;
    }

    /** isChunkLoaded */
    public boolean method_22340(class_2338 pos) {
        return true;
    }

    /** getSpawnPos */
    public class_2338 method_43126() {
        return new class_2338(0, surfaceY, 0);
    }

    /** getSeed */
    public long method_8412() {
        return 0;
    }

    /** updateListeners: the players in this world get the block, then its block entity's update packet if it has one. */
    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        class_2586 blockEntity = method_8321(pos);
        class_2596<?> blockEntityPacket = blockEntity == null ? null : blockEntity.method_38235();
        for (class_3222 player : method_18456()) {
            if (player.field_13987 == null) continue;
            player.field_13987.method_14364(new class_2626(pos, newState));
            if (blockEntityPacket != null) player.field_13987.method_14364(blockEntityPacket);
        }
    }

    /** getPlayers */
    @Override
    public List<class_3222> method_18456() {
        return server.method_3760().method_14571().stream().filter(player -> player.method_37908() == this).toList();
    }

    /** getPlayers that pass the test */
    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        return method_18456().stream().filter(predicate).toList();
    }

    /** getEntity by id, players too */
    @Nullable
    public class_1297 method_14190(UUID id) {
        class_1297 entity = entities.get(id);
        if (entity != null) return entity;
        return method_18456().stream().filter(player -> player.method_5667().equals(id)).findFirst().orElse(null);
    }

    /** getEntitiesByType */
    public <T extends class_1297> List<? extends T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities()) {
            @SuppressWarnings("unchecked") T typed = (T) entity;
            if (entity.method_5864() == type && predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    @Override
    List<class_1297> entities() {
        List<class_1297> all = new ArrayList<>(entities.values());
        all.addAll(method_18456());
        return all;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (entity instanceof class_1657 || entity.method_31481() || entities.containsKey(entity.method_5667())) return false;
        entity.place(this, entity.method_23317(), entity.method_23318(), entity.method_23321(), entity.method_36454(), entity.method_36455());
        entities.put(entity.method_5667(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5667(), entity);
    }

    /** Runs the world one tick: its time and block entities, the scheduled block ticks that are due, each entity, then
     * the components that tick. */
    public void tick() {
        tickBlocks();
        for (ScheduledTick scheduled : dueTicks()) {
            class_2680 state = method_8320(scheduled.pos());
            if (state.method_27852(scheduled.block())) scheduled.block().method_9588(state, this, scheduled.pos(), field_9229);
        }
        for (class_1297 entity : entities()) {
            if (entity.method_31481()) continue;
            entity.method_5773();
            if (!entity.method_31481()) entity.method_5852();
        }
        ComponentRegistry.serverTick(this);
    }
}
