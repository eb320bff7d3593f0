package dev.mapselect.client.role.puppetmaster;

import dev.mapselect.network.role.puppetmaster.PuppetmasterInputPayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterStatePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Who controls whom, as the server last sent it. The controller's camera follows the target, its
 * mouse turns the target and its movement keys are sent to the server as the target's input; the
 * target's own look is held.
 */
public final class ClientPuppetmasterState {
    private static PuppetmasterStatePayload state = PuppetmasterStatePayload.clear();

    private ClientPuppetmasterState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(PuppetmasterStatePayload.ID, (payload, context) ->
                context.client().execute(() -> state = payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> state = PuppetmasterStatePayload.clear());
    }

    public static boolean isLocalController(class_310 client) {
        return isLocal(client, state.controllerId());
    }

    public static boolean isLocalTarget(class_310 client) {
        return isLocal(client, state.targetId());
    }

    private static boolean isLocal(class_310 client, UUID id) {
        return state.active() && id != null && client != null && client.field_1724 != null && id.equals(client.field_1724.method_5667());
    }

    /** The controlled player in the client's world, or null. */
    public static class_1657 getTargetPlayer(class_310 client) {
        if (!state.active() || state.targetId() == null || client == null || client.field_1687 == null) {
            return null;
        }
        return client.field_1687.method_18470(state.targetId());
    }

    /** The controller watches through the target; anyone else keeps the camera asked for. */
    public static class_1297 preferredCameraEntity(class_310 client, class_1297 requested) {
        class_1657 target = isLocalController(client) ? getTargetPlayer(client) : null;
        return target != null ? target : requested;
    }

    /** Turns the target by the mouse's movement, as the game turns a player: 0.15 degrees a unit, pitch within +-90. */
    public static void applyMouseLook(class_310 client, double deltaX, double deltaY) {
        class_1657 target = getTargetPlayer(client);
        if (target == null) {
            return;
        }
        target.method_36456(target.method_36454() + (float) deltaX * 0.15F);
        target.method_36457(class_3532.method_15363(target.method_36455() + (float) deltaY * 0.15F, -90.0F, 90.0F));
    }

    /** The controller's movement and use keys and the target's look go to the server at once. */
    public static void sendImmediateInput(class_310 client) {
        class_1657 target = getTargetPlayer(client);
        if (!isLocalController(client) || target == null || !ClientPlayNetworking.canSend(PuppetmasterInputPayload.ID)) {
            return;
        }
        class_746 player = client.field_1724;
        ClientPlayNetworking.send(new PuppetmasterInputPayload(player.field_3913.field_3907, player.field_3913.field_3905,
                player.field_3913.field_3904, player.field_3913.field_3903, player.method_5624(), client.field_1690.field_1904.method_1434(),
                target.method_36454(), target.method_36455(), player.method_31548().field_7545));
    }

    /** A controller's own look turned the target already; only its input still goes out. */
    public static void syncLookFromLocal(class_310 client) {
        sendImmediateInput(client);
    }

    /** The controlled player keeps their own name, so no one is shown as another. */
    public static UUID replacementFor(UUID playerId) {
        return null;
    }
}
