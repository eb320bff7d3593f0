package io.github.galrinia.glib.room;

import io.github.galrinia.glib.api.room.RoomPosition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_2626;
import net.minecraft.class_3222;

/**
 * Shows a session's blocks to its members with block-update packets at the host volume, which the
 * runtime keeps empty, and puts the real blocks back when a member leaves. Only members standing in
 * the session's world get packets.
 */
final class RoomOverlaySender {
    private RoomOverlaySender() {
    }

    /** Every block of the session that is not air. */
    static void sendFull(class_3222 player, RoomSessionState session) {
        send(player, session, session.shownPositions());
    }

    /** Every position of the room, air too, for a client that asked because its view went wrong. */
    static void sendFullForced(class_3222 player, RoomSessionState session) {
        List<RoomPosition> all = new ArrayList<>();
        for (int y = 0; y < session.dimensions().height(); y++) {
            for (int z = 0; z < session.dimensions().depth(); z++) {
                for (int x = 0; x < session.dimensions().width(); x++) {
                    all.add(new RoomPosition(x, y, z));
                }
            }
        }
        send(player, session, all);
    }

    /** The blocks at the positions; the room's block entities among them are queued for the member. */
    private static void send(class_3222 player, RoomSessionState session, Iterable<RoomPosition> positions) {
        if (player.method_37908() != session.world()) {
            return;
        }
        List<RoomPosition> blockEntities = new ArrayList<>();
        for (RoomPosition position : positions) {
            player.field_13987.method_14364(new class_2626(session.toWorld(position), session.stateAt(position)));
            RoomMinecraftAdapter.ResolvedBlock block = session.room().blocks().get(position);
            if (block != null && block.blockEntityNbt() != null) {
                blockEntities.add(position);
            }
        }
        RoomSessionState.Participant participant = session.participants().get(player.method_5667());
        if (participant != null) {
            participant.queueBlockEntityRefreshes(blockEntities);
        }
    }

    /** One block to every member in the session's world. */
    static void sendBlock(RoomSessionState session, RoomPosition position) {
        for (class_3222 player : RoomRuntime.players(session)) {
            if (player.method_37908() == session.world()) {
                player.field_13987.method_14364(new class_2626(session.toWorld(position), session.stateAt(position)));
            }
        }
    }

    /** The session's blocks and block entities that lie in one chunk column. */
    static void sendChunk(class_3222 player, RoomSessionState session, int chunkX, int chunkZ) {
        List<RoomPosition> inChunk = new ArrayList<>();
        for (RoomPosition position : session.shownPositions()) {
            class_2338 world = session.toWorld(position);
            if (world.method_10263() >> 4 == chunkX && world.method_10260() >> 4 == chunkZ) {
                inChunk.add(position);
            }
        }
        send(player, session, inChunk);
    }

    /** The room's block entity at the position, moved to its place in the world. */
    static void sendBlockEntity(class_3222 player, RoomSessionState session, RoomPosition position) {
        RoomMinecraftAdapter.ResolvedBlock block = session.room().blocks().get(position);
        if (block == null || block.blockEntityNbt() == null || player.method_37908() != session.world()) {
            return;
        }
        class_2338 worldPosition = session.toWorld(position);
        class_2487 nbt = block.blockEntityNbt();
        nbt.method_10569("x", worldPosition.method_10263());
        nbt.method_10569("y", worldPosition.method_10264());
        nbt.method_10569("z", worldPosition.method_10260());
        class_2586 blockEntity = class_2586.method_11005(worldPosition, session.stateAt(position), nbt, session.world().method_30349());
        if (blockEntity != null) {
            player.field_13987.method_14364(class_2622.method_38585(blockEntity));
        }
    }

    /** The real world's blocks at every position the session showed. */
    static void restore(class_3222 player, RoomSessionState session) {
        if (player.method_37908() != session.world()) {
            return;
        }
        for (RoomPosition position : session.shownPositions()) {
            class_2338 world = session.toWorld(position);
            player.field_13987.method_14364(new class_2626(world, session.world().method_8320(world)));
        }
    }
}
