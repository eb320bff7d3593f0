/*
 * Builds a per-player dossier for players holding the cataloger role and keeps their client in
 * step with it through a payload. register wires up the payload type, a world-tick handler, a join
 * handler and a round-clear hook. On qualifying game-world ticks, tick drops the dossiers of
 * players who are not playable catalogers, creates one for each cataloger that lacks one through
 * createDossier, and re-sends it. Every send goes through PayloadSync.sendIfChanged. The static
 * DOSSIERS map is shared across all worlds.
 */
package dev.mapselect.role.cataloger;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.role.cataloger.CatalogerDossierPayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.testing.GexpressTestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class CatalogerManager {
    /**
     * Keyed by player UUID. Because one map serves every world, clearWorld for any world empties
     * it completely.
     */
    private static final Map<UUID, Dossier> DOSSIERS = new HashMap<>();

    private CatalogerManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(CatalogerDossierPayload.ID, CatalogerDossierPayload.CODEC);
        ServerTickEvents.END_WORLD_TICK.register(CatalogerManager::tick);
        // The sync is deferred with server.execute. A joining player then receives their stored
        // dossier, or a clear payload if none exists.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sync(handler.field_14140)));
        RoundLifecycleHooks.clearWorld(CatalogerManager::clearWorld);
    }

    private static void tick(class_3218 world) {
        // Only game worlds are handled, and only when method_8510() is a multiple of 10, which
        // limits how often the loop below runs.
        if (!GexpressWorlds.isGameWorld(world) || world.method_8510() % 10L != 0L) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        boolean gameActive = game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
        // Role testers keep dossiers alive outside an active round; without them the dossiers of
        // this world's players are wiped.
        if (!gameActive && !GexpressTestState.hasRoleTesters()) {
            for (class_3222 player : world.method_18456()) {
                DOSSIERS.remove(player.method_5667());
                PayloadSync.sendIfChanged(player, CatalogerDossierPayload.ID, CatalogerDossierPayload.clear());
            }
            return;
        }
        // This is reached only when testers exist but no game component does. In that case
        // dossiers are neither created nor cleared.
        if (game == null) {
            return;
        }
        for (class_3222 player : world.method_18456()) {
            // Catalogers who stop being playable lose their dossier here, just as non-catalogers
            // do.
            if (!isCataloger(game, player) || !isPlayable(player)) {
                DOSSIERS.remove(player.method_5667());
                PayloadSync.sendIfChanged(player, CatalogerDossierPayload.ID, CatalogerDossierPayload.clear());
                continue;
            }

            Dossier dossier = DOSSIERS.get(player.method_5667());
            // A dossier is built once and then reused. If creation returns null, it is retried on
            // every later qualifying tick until it succeeds.
            if (dossier == null) {
                dossier = createDossier(player, world, game);
                if (dossier != null) {
                    DOSSIERS.put(player.method_5667(), dossier);
                }
            }
            if (dossier != null) {
                sync(player, dossier);
            }
        }
    }

    private static Dossier createDossier(class_3222 cataloger, class_3218 world, GameWorldComponent game) {
        List<class_3222> playable = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            // Candidates exclude the cataloger, anyone not playable and anyone without a role.
            if (player != cataloger && isPlayable(player) && game.getRole(player) != null) {
                playable.add(player);
            }
        }
        // At least five other candidates are required. For example, with four candidates this
        // returns null and tick keeps retrying.
        if (playable.size() < 5) {
            return null;
        }

        // Seeded per world, tick and cataloger so the pick is reproducible for the same inputs
        Random random = new Random(world.method_8412()
                ^ world.method_8510()
                ^ cataloger.method_5667().getMostSignificantBits()
                ^ cataloger.method_5667().getLeastSignificantBits());
        // After shuffling, the first five are taken. With eight candidates, five are picked at
        // random and three are left out.
        Collections.shuffle(playable, random);

        List<class_3222> dossierPlayers = new ArrayList<>(playable.subList(0, 5));
        // One of the five is picked with the same Random, and only that player's role identifier
        // is revealed. If the role or its identifier is null, no dossier is made.
        class_3222 exactTarget = dossierPlayers.get(random.nextInt(dossierPlayers.size()));
        Role exactRole = game.getRole(exactTarget);
        class_2960 exactRoleId = exactRole == null ? null : exactRole.identifier();
        if (exactRoleId == null) {
            return null;
        }

        List<CatalogerDossierPayload.Entry> entries = dossierPlayers.stream()
                .map(player -> new CatalogerDossierPayload.Entry(player.method_5667(), player.method_5477().getString()))
                .toList();
        // Evil means a non-null role that is not innocent, and everyone else counts as civilian.
        // For example, two evil players leave three civilians.
        int evilCount = (int) dossierPlayers.stream().filter(player -> isEvil(game.getRole(player))).count();
        int civilianCount = dossierPlayers.size() - evilCount;
        // The exact role identifier is stored split into namespace and path, as the payload
        // expects.
        return new Dossier(entries, evilCount, civilianCount, exactRoleId.method_12836(), exactRoleId.method_12832());
    }

    private static boolean isEvil(Role role) {
        return role != null && !role.isInnocent();
    }

    private static boolean isCataloger(GameWorldComponent game, class_3222 player) {
        Role role = game == null || player == null ? null : game.getRole(player);
        return role != null && MapSelectRoles.CATALOGER_ID.equals(role.identifier());
    }

    private static boolean isPlayable(class_3222 player) {
        return GexpressTestState.isRoleTester(player) || DeadPlayerStatus.isLivingRoundParticipant(player);
    }

    /**
     * A null player receives nothing. A player without a dossier receives a clear payload.
     */
    private static void sync(class_3222 player) {
        Dossier dossier = player == null ? null : DOSSIERS.get(player.method_5667());
        if (dossier == null) {
            if (player != null) {
                PayloadSync.sendIfChanged(player, CatalogerDossierPayload.ID, CatalogerDossierPayload.clear());
            }
            return;
        }
        sync(player, dossier);
    }

    private static void sync(class_3222 player, Dossier dossier) {
        PayloadSync.sendIfChanged(
                player,
                CatalogerDossierPayload.ID,
                new CatalogerDossierPayload(
                        true,
                        dossier.passengers(),
                        dossier.evilCount(),
                        dossier.civilianCount(),
                        dossier.exactRoleNamespace(),
                        dossier.exactRolePath()
                )
        );
    }

    /**
     * Dossiers are cleared for every world, but clear payloads go only to this world's players,
     * and only when it is a server world.
     */
    private static void clearWorld(class_1937 world) {
        DOSSIERS.clear();
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                PayloadSync.sendIfChanged(player, CatalogerDossierPayload.ID, CatalogerDossierPayload.clear());
            }
        }
    }

    private record Dossier(
            List<CatalogerDossierPayload.Entry> passengers,
            int evilCount,
            int civilianCount,
            String exactRoleNamespace,
            String exactRolePath
    ) {
    }
}
