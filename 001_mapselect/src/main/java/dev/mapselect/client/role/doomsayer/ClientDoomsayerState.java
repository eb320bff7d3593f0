/*
 * Mirrors the doomsayer state the server sends, for the local client. A receiver applies each
 * state payload on the client thread. A tick hook drops that state whenever the world changes. A
 * HUD callback draws a progress counter while the local player holds the doomsayer role. State
 * lives in static fields shared by every caller, and nothing arrives until register has run. Other
 * client code reads the live targets and the guessable roles from here and sends guesses through
 * submitGuess.
 */
package dev.mapselect.client.role.doomsayer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.hud.AnimatedCounterText;
import dev.mapselect.client.hud.ClientHudVisibility;
import dev.mapselect.network.role.doomsayer.DoomsayerGuessPayload;
import dev.mapselect.network.role.doomsayer.DoomsayerStatePayload;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.doomsayer.DoomsayerManager;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class ClientDoomsayerState {
    /**
     * One counter shared by apply (new target), tick (advance), renderHud (draw) and clear
     * (reset).
     */
    private static final AnimatedCounterText COUNTER_TEXT = new AnimatedCounterText();

    private static boolean active;
    private static int correctGuesses;
    private static int requiredGuesses = 1;
    private static List<DoomsayerStatePayload.Target> targets = List.of();
    /**
     * Only ever compared by identity in tick, so its type does not matter.
     */
    private static Object stateWorld;

    private ClientDoomsayerState() {
    }

    public static void register() {
        // context.client().execute queues apply onto the client thread, the same thread that runs
        // tick and renderHud, so the static fields are only touched there.
        ClientPlayNetworking.registerGlobalReceiver(DoomsayerStatePayload.ID,
                (payload, context) -> context.client().execute(() -> apply(payload)));
        ClientTickEvents.END_CLIENT_TICK.register(ClientDoomsayerState::tick);
        HudRenderCallback.EVENT.register(ClientDoomsayerState::renderHud);
    }

    private static void apply(DoomsayerStatePayload payload) {
        // Recording the world first keeps the next tick from seeing a world change and wiping the
        // state just applied.
        stateWorld = class_310.method_1551().field_1687;
        if (payload == null || !payload.active()) {
            clear();
            return;
        }

        active = payload.active();
        // Clamps the values, e.g. requiredGuesses 0 becomes 1, correctGuesses 5 with 3 required
        // becomes 3, and -2 becomes 0.
        requiredGuesses = Math.max(1, payload.requiredGuesses());
        correctGuesses = Math.max(0, Math.min(requiredGuesses, payload.correctGuesses()));
        targets = payload.targets();
        COUNTER_TEXT.setTarget(correctGuesses, requiredGuesses);
    }

    private static void tick(class_310 client) {
        COUNTER_TEXT.tick();
        // Drop the state whenever the client leaves or switches worlds
        Object currentWorld = client == null ? null : client.field_1687;
        // A move from null to a world, from a world to null, or between two worlds all count as a
        // change.
        if (currentWorld != stateWorld) {
            clear();
            stateWorld = currentWorld;
        }
    }

    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Draws only while active, with a player and the font (field_1772) present.
        if (!active || client == null || client.field_1724 == null || client.field_1772 == null) {
            return;
        }
        if (ClientHudVisibility.shouldHide(client) || !isLocalDoomsayer(client) || !ClientRoleRevealState.canShowRoleHud(client)) {
            return;
        }

        String label = "Doomsayer ";
        // Right-aligns the text with an 8-pixel margin, e.g. with method_51421 at 400 and the text
        // 90 wide, x = 400 - 90 - 8 = 302.
        int x = context.method_51421() - COUNTER_TEXT.width(client.field_1772, label) - 8;
        COUNTER_TEXT.render(context, client.field_1772, label, x, 26, 0x39F29B, 0xFF, tickCounter.method_60637(true));
    }

    public static boolean shouldShowInventoryMenu(class_310 client) {
        return active && client != null && client.field_1724 != null && client.field_1687 != null
                && isLocalDoomsayer(client)
                && ClientRoleRevealState.canUseRoleAbility(client);
    }

    public static List<DoomsayerStatePayload.Target> targets() {
        class_310 client = class_310.method_1551();
        // With no world loaded, the raw list comes back unfiltered.
        if (client == null || client.field_1687 == null) {
            return targets;
        }
        return targets.stream()
                .filter(target -> {
                    if (target == null || target.playerId() == null) {
                        return false;
                    }
                    // Drops targets whose player is not found in the world, and those that are not
                    // alive and in survival.
                    class_1657 player = client.field_1687.method_18470(target.playerId());
                    return player != null && GameFunctions.isPlayerAliveAndSurvival(player);
                })
                .toList();
    }

    /**
     * Searches the filtered list, so a dead target's id yields null.
     */
    public static DoomsayerStatePayload.Target target(UUID playerId) {
        if (playerId == null) {
            return null;
        }
        for (DoomsayerStatePayload.Target target : targets()) {
            if (playerId.equals(target.playerId())) {
                return target;
            }
        }
        return null;
    }

    public static List<Role> guessableRoles() {
        return WatheRoles.ROLES.stream()
                .filter(DoomsayerManager::isGuessableRole)
                .sorted(Comparator.comparing(role -> role.identifier().method_12832(), String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    public static void submitGuess(UUID targetId, String rolePath) {
        // Null ids and blank paths are dropped, and the path is stripped before sending.
        if (targetId == null || rolePath == null || rolePath.isBlank()) {
            return;
        }
        // Skips silently when the server cannot receive the guess channel.
        if (!ClientPlayNetworking.canSend(DoomsayerGuessPayload.ID)) {
            return;
        }
        ClientPlayNetworking.send(new DoomsayerGuessPayload(targetId, rolePath.strip()));
    }

    public static boolean isLocalDoomsayer(class_310 client) {
        return MapSelectRoles.DOOMSAYER_ID.equals(localRoleId(client));
    }

    private static class_2960 localRoleId(class_310 client) {
        try {
            if (client == null || client.field_1687 == null || client.field_1724 == null) {
                return null;
            }
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
            Role role = game == null ? null : game.getRole(client.field_1724);
            return role == null ? null : role.identifier();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Restores the initial defaults but leaves stateWorld alone, since apply and tick set it
     * themselves.
     */
    private static void clear() {
        active = false;
        correctGuesses = 0;
        requiredGuesses = 1;
        targets = List.of();
        COUNTER_TEXT.reset();
    }
}
