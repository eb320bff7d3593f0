package dev.mapselect.client.role.sniffer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.role.copycat.ClientCopycatState;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.network.role.sniffer.SnifferUsePayload;
import dev.mapselect.registry.MapSelectRoles;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * Sends SnifferUsePayload once each time the sniffer presses the ability key; the server finds
 * the player looked at and answers with what the sniff found, or with the time left to wait.
 */
public final class ClientSnifferState {
    /**
     * Last tick's key state, so only the up-to-down transition sends.
     */
    private static boolean wasAbilityDown;

    private ClientSnifferState() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientSnifferState::tick);
    }

    private static void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null
                || ClientVultureState.isLocalStashed(client)
                || !ClientRoleRevealState.canUseRoleAbility(client) || !isLocalSniffer(client)) {
            // A key still held when the ability becomes usable counts as a fresh press.
            wasAbilityDown = false;
            return;
        }
        class_304 ability = ClientAbilityKeys.primaryBinding();
        boolean down = ability != null && ClientAbilityKeys.isDown(client, ability);
        if (down && !wasAbilityDown && ClientPlayNetworking.canSend(SnifferUsePayload.ID)) {
            ClientPlayNetworking.send(new SnifferUsePayload());
        }
        wasAbilityDown = down;
    }

    /**
     * The local player's effective role is the sniffer's, a copycat copying it included.
     */
    private static boolean isLocalSniffer(class_310 client) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
            Role role = game == null ? null : game.getRole(client.field_1724);
            return role != null && ClientCopycatState.isEffectiveRole(client, MapSelectRoles.SNIFFER_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
