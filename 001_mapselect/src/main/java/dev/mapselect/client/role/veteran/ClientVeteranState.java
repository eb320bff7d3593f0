/*
 * Each end of client tick, checks whether the local player may use a role ability and counts as
 * the veteran. If so, sends one VeteranUsePayload each time the primary ability key goes from up
 * to down. The static flag wasAbilityDown carries key state between ticks. Nothing runs until
 * register has been called.
 */
package dev.mapselect.client.role.veteran;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.role.copycat.ClientCopycatState;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.network.role.veteran.VeteranUsePayload;
import dev.mapselect.registry.MapSelectRoles;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;

/** Sends VeteranUsePayload once each time the veteran presses the ability key. */
public final class ClientVeteranState {
    /**
     * Key state from the previous tick; comparing against it turns a held key into a single send
     * per press.
     */
    private static boolean wasAbilityDown;

    private ClientVeteranState() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientVeteranState::tick);
    }

    private static void tick(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null
                || ClientVultureState.isLocalStashed(client)
                || !ClientRoleRevealState.canUseRoleAbility(client) || !isLocalVeteran(client)) {
            // Cleared whenever the ability cannot be used, so a key already held when use becomes
            // possible counts as a fresh press on the next eligible tick.
            wasAbilityDown = false;
            return;
        }
        class_304 ability = ClientAbilityKeys.primaryBinding();
        boolean down = ability != null && ClientAbilityKeys.isDown(client, ability);
        // Sends only on the up-to-down edge. If the channel cannot send, the press is dropped but
        // still recorded as down, so it is not retried while the key is held.
        if (down && !wasAbilityDown && ClientPlayNetworking.canSend(VeteranUsePayload.ID)) {
            ClientPlayNetworking.send(new VeteranUsePayload());
        }
        wasAbilityDown = down;
    }

    private static boolean isLocalVeteran(class_310 client) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
            // The role is only checked for presence; whether it counts as the veteran is decided
            // by ClientCopycatState.isEffectiveRole with VETERAN_ID.
            Role role = game == null ? null : game.getRole(client.field_1724);
            return role != null
                    && ClientCopycatState.isEffectiveRole(client, MapSelectRoles.VETERAN_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
