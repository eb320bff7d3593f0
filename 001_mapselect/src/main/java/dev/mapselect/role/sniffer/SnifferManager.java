/*
 * Runs the sniffer's sniff ability and its cooldown on the server. A client payload schedules
 * trySniff on the server thread. It checks role, round state, cooldown and a look target, then
 * reports the display names of contraband items in the target's inventory. Cooldown end times live
 * in COOLDOWN_UNTIL, keyed by player UUID and shared by trySniff, reduceCooldown and syncCooldown.
 * The map is wiped when a round's world is cleared. The client cooldown display is resent on use,
 * on reduction, on join and on clear. register must run once at startup so the payload, join and
 * clear hooks exist.
 */
package dev.mapselect.role.sniffer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.event.CanSeePoison;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.game.DeadPlayerStatus;
import dev.mapselect.game.RoundLifecycleHooks;
import dev.mapselect.network.ability.AbilityCooldownSync;
import dev.mapselect.network.role.sniffer.SnifferUsePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.AbilityCooldowns;
import dev.mapselect.role.AbilitySounds;
import dev.mapselect.role.AbilityTargeting;
import dev.mapselect.role.copycat.CopycatManager;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.veteran.VeteranManager;
import dev.mapselect.testing.GexpressTestState;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public final class SnifferManager {
    /**
     * 20 * 45 = 900 ticks, or 45 seconds at 20 ticks per second. It is the total cooldown sent
     * with every sync.
     */
    public static final int SNIFF_COOLDOWN_TICKS = 20 * 45;
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    private SnifferManager() {
    }

    /**
     * The payload type is registered before its receiver. Both handlers hop onto the server thread
     * with execute so the work does not run on the network thread.
     */
    public static void register() {
        CanSeePoison.EVENT.register(SnifferManager::canSeePoison);
        PayloadTypeRegistry.playC2S().register(SnifferUsePayload.ID, SnifferUsePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SnifferUsePayload.ID, (payload, context) ->
            context.server().execute(() -> trySniff(context.player())));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
            server.execute(() -> syncCooldown(handler.field_14140)));
        RoundLifecycleHooks.clearWorld(SnifferManager::clear);
    }

    private static void trySniff(class_3222 sniffer) {
        // Stops if the player is not a sniffer, either directly or through Copycat, or if the
        // Pelican has stashed them.
        if (sniffer == null || !isSniffer(sniffer) || PelicanManager.isStashed(sniffer)) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(sniffer.method_37908());
        boolean active = game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;
        // Role testers may sniff outside an active round and while not a living participant; all
        // other players need both.
        if (!active && !GexpressTestState.isRoleTester(sniffer)) {
            return;
        }
        if (!GexpressTestState.isRoleTester(sniffer) && !DeadPlayerStatus.isLivingRoundParticipant(sniffer)) {
            return;
        }
        boolean creativeBypass = GexpressTestState.hasCreativeAbilityBypass(sniffer);
        long remaining = creativeBypass ? 0L : AbilityCooldowns.remaining(COOLDOWN_UNTIL, sniffer);
        // While on cooldown, the client timer is resent and an action-bar message is shown.
        // Math.max keeps the message at 1s or more, so it never reads 0s while time remains.
        if (!creativeBypass && remaining > 0L) {
            AbilityCooldownSync.send(sniffer, "sniffer_sniff", remaining, SNIFF_COOLDOWN_TICKS, false);
            sniffer.method_7353(class_2561.method_43470("Sniff ready in "
                + Math.max(1L, AbilityCooldowns.secondsCeil(remaining)) + "s.").method_27692(class_124.field_1080), true);
            return;
        }
        // Testers may target any non-spectator; otherwise the target must be a living round
        // participant. Either way the sniffer cannot target itself or a stashed player.
        boolean testing = GexpressTestState.isRoleTester(sniffer);
        class_3222 target = AbilityTargeting.findLookTarget(
            sniffer,
            sniffer.method_51469().method_18456(),
            3.5,
            0.15,
            true,
            candidate -> candidate != sniffer
                && !PelicanManager.isStashed(candidate)
                && (testing ? !candidate.method_7325() : DeadPlayerStatus.isLivingRoundParticipant(candidate))
        );
        if (target == null) {
            // Repeats the same range, cone, flag and predicate as the search above, so the failure
            // text describes that exact search. Keep the two calls in step.
            sniffer.method_7353(class_2561.method_43470(AbilityTargeting.lookTargetFailure(
                sniffer,
                sniffer.method_51469().method_18456(),
                3.5,
                0.15,
                true,
                candidate -> candidate != sniffer
                    && !PelicanManager.isStashed(candidate)
                    && (testing ? !candidate.method_7325() : DeadPlayerStatus.isLivingRoundParticipant(candidate)),
                "sniff"
            )).method_27692(class_124.field_1080), true);
            return;
        }
        // If a Veteran intercepts the interaction, the sniff ends here without a report and
        // without starting the cooldown.
        if (VeteranManager.interceptAbilityInteraction(sniffer, target)) {
            return;
        }

        // Insertion order follows slot order, and repeated names collapse. Two knife stacks give
        // one entry.
        Set<String> found = new LinkedHashSet<>();
        for (int slot = 0; slot < target.method_31548().method_5439(); slot++) {
            class_1799 stack = target.method_31548().method_5438(slot);
            if (stack == null || stack.method_7960()) {
                continue;
            }
            // Resolves the item's registry id so the policy can judge it by namespace and path.
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (!SnifferContrabandPolicy.isContraband(id)) {
                continue;
            }
            // Collects the stack's display name, not its id, so the report shows what the player
            // sees.
            found.add(stack.method_7964().getString());
        }

        // A higher pitch signals a clean result and a lower pitch signals a hit.
        AbilitySounds.playTo(sniffer, class_3417.field_28081, class_3419.field_15248, 0.6F, found.isEmpty() ? 1.4F : 0.75F);
        if (found.isEmpty()) {
            sniffer.method_7353(class_2561.method_43470("No contraband detected on " + target.method_5477().getString() + ".")
                .method_27692(class_124.field_1060), true);
        } else {
            sniffer.method_7353(class_2561.method_43470("Contraband on " + target.method_5477().getString() + ": "
                + String.join(", ", found) + ".").method_27692(class_124.field_1061), true);
        }

        // The cooldown starts only after a completed sniff. Failed targeting and intercepted
        // sniffs returned earlier without it. With the creative bypass, the client timer is
        // cleared instead.
        if (creativeBypass) {
            AbilityCooldownSync.clear(sniffer, "sniffer_sniff");
        } else {
            AbilityCooldowns.start(COOLDOWN_UNTIL, sniffer, SNIFF_COOLDOWN_TICKS);
            AbilityCooldownSync.send(sniffer, "sniffer_sniff", SNIFF_COOLDOWN_TICKS, SNIFF_COOLDOWN_TICKS, false);
        }
    }

    /**
     * Takes ticks off the stored cooldown through AbilityCooldowns.reduce and returns what is
     * left. For example, 300 left reduced by 100 sends 200 of 900. If nothing is left, the client
     * timer is cleared instead.
     */
    public static long reduceCooldown(class_3222 player, long ticks) {
        long next = AbilityCooldowns.reduce(COOLDOWN_UNTIL, player, ticks);
        if (next <= 0L) {
            if (player != null) {
                AbilityCooldownSync.clear(player, "sniffer_sniff");
            }
        } else {
            AbilityCooldownSync.send(player, "sniffer_sniff", next, SNIFF_COOLDOWN_TICKS, false);
        }
        return next;
    }

    /**
     * Called when a player joins, so a sniffer who reconnects mid-cooldown sees the correct
     * remaining time or an empty timer.
     */
    private static void syncCooldown(class_3222 player) {
        if (player == null || !isSniffer(player)) {
            return;
        }
        long remaining = AbilityCooldowns.remaining(COOLDOWN_UNTIL, player);
        if (remaining <= 0L) {
            AbilityCooldownSync.clear(player, "sniffer_sniff");
        } else {
            AbilityCooldownSync.send(player, "sniffer_sniff", remaining, SNIFF_COOLDOWN_TICKS, false);
        }
    }

    /**
     * Round reset. Drops every stored cooldown and, for a server world, clears the timer display
     * of every player in it.
     */
    private static void clear(class_1937 world) {
        COOLDOWN_UNTIL.clear();
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                AbilityCooldownSync.clear(player, "sniffer_sniff");
            }
        }
    }

    /**
     * Answers the CanSeePoison event: true only when the world has a game component and the player
     * is a sniffer.
     */
    private static boolean canSeePoison(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        if (game == null) {
            return false;
        }
        return isSniffer(player);
    }

    /**
     * True when the player's assigned role is the sniffer, or when Copycat reports the player is
     * copying the sniffer role. Without a game component, the role is null and the result is
     * false.
     */
    private static boolean isSniffer(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        Role role = game == null ? null : game.getRole(player);
        return role != null
            && (MapSelectRoles.SNIFFER_ID.equals(role.identifier())
            || CopycatManager.isCopyingRole(player, MapSelectRoles.SNIFFER_ID));
    }
}
