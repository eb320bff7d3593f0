/*
 * Builds a roster that maps each player's UUID to a role identifier string, a level, a name and a
 * spectator flag, and sends it at round finalize. It sends an empty roster when a round finishes
 * initializing. register() must run once so the S2C payload type exists before either event fires.
 * Both paths end in the private send, which reaches only clients able to receive the payload ID.
 */
package dev.mapselect.role;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.GameEvents;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.game.RoundParticipantTracker;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.network.game.RoundEndRoleRosterPayload;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class RoundEndRoleRosterSync {
    private RoundEndRoleRosterSync() {}

    public static void register() {
        PayloadTypeRegistry.playS2C().register(RoundEndRoleRosterPayload.ID, RoundEndRoleRosterPayload.CODEC);
        // Starting a round pushes RoundEndRoleRosterPayload.clear() to every player, so clients
        // drop the last round's roster.
        GameEvents.ON_FINISH_INITIALIZE.register((world, game) -> clear(world));
        // At the round's end the roles are still held, so the roster shows them.
        GameEvents.ON_FINISH_FINALIZE.register((world, game) -> {
            if (world instanceof class_3218 serverWorld) send(serverWorld, serverWorld.method_18456());
        });
    }

    public static void send(class_1937 world, List<class_3222> players) {
        // Nothing is sent for a world that is not a class_3218, for a null or empty list, or when
        // no GameWorldComponent is attached.
        if (!(world instanceof class_3218 serverWorld) || players == null || players.isEmpty()) return;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        if (game == null) return;
        // The four collections share UUID keys, and the linked types keep them in the order of the
        // players list.
        Map<UUID, String> roleIds = new LinkedHashMap<>();
        Map<UUID, Integer> levels = new LinkedHashMap<>();
        Map<UUID, String> names = new LinkedHashMap<>();
        Set<UUID> spectators = new LinkedHashSet<>();
        LevelComponent levelComponent = LevelComponent.KEY.getNullable(world);
        for (class_3222 player : players) {
            if (player == null) continue;
            // The snapshot is captured before the participant check, so it is taken before
            // markSpectator runs for this player.
            RoundParticipantTracker.captureSnapshot(player);
            boolean participant = RoundParticipantTracker.isRoundParticipant(world, game, player.method_5667());
            if (!participant) {
                spectators.add(player.method_5667());
                RoundParticipantTracker.markSpectator(player);
            }
            // Non-participants get no role lookup, and like a role without an identifier they are
            // stored as an empty string.
            Role role = participant ? game.getRole(player) : null;
            class_2960 id = role == null ? null : role.identifier();
            roleIds.put(player.method_5667(), id == null ? "" : id.toString());
            // Without a LevelComponent every player starts from level 1, and snapshotLevel then
            // picks the value that is sent.
            int level = levelComponent == null ? 1 : levelComponent.level(player.method_5667());
            levels.put(player.method_5667(), RoundParticipantTracker.snapshotLevel(world, player.method_5667(), level));
            names.put(player.method_5667(), RoundParticipantTracker.snapshotName(world, player.method_5667(), player.method_7334().getName()));
        }
        send(serverWorld, new RoundEndRoleRosterPayload(roleIds, levels, names, spectators));
    }

    private static void clear(class_1937 world) {
        if (world instanceof class_3218 serverWorld) {
            send(serverWorld, RoundEndRoleRosterPayload.clear());
        }
    }

    /**
     * Reaches every player in the world, not only the list given to the public send, and skips
     * clients that cannot receive this payload.
     */
    private static void send(class_3218 world, RoundEndRoleRosterPayload payload) {
        for (class_3222 player : world.method_18456()) {
            if (ServerPlayNetworking.canSend(player, RoundEndRoleRosterPayload.ID)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }
}
