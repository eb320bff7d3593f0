package dev.mapselect.client.role.mafia;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.network.role.mafia.MafiaAmmoPayload;
import dev.mapselect.network.role.mafia.MafiaIntroPayload;
import dev.mapselect.registry.MapSelectRoles;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * What the Mafia's client is told: its intro, which brings rain around the player while it lasts,
 * and the Godfather's loaded bullets.
 */
public final class ClientMafiaState {
    private static long introEndTick;
    /** Null until the server sends the ammo. */
    private static MafiaAmmoPayload ammo;

    private ClientMafiaState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(MafiaIntroPayload.ID, (payload, context) ->
                context.client().execute(() -> introEndTick = worldTime(context.client()) + payload.durationTicks()));
        ClientPlayNetworking.registerGlobalReceiver(MafiaAmmoPayload.ID, (payload, context) ->
                context.client().execute(() -> ammo = payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            introEndTick = 0L;
            ammo = null;
        });
    }

    public static boolean shouldShowOutsideRain(class_310 client) {
        return client != null && client.field_1687 != null && worldTime(client) < introEndTick;
    }

    /** The local Godfather's revolver stays silent once the server says it holds no bullet. */
    public static boolean shouldBlockLocalGodfatherShot() {
        class_310 client = class_310.method_1551();
        if (ammo == null || ammo.loadedBullets() > 0 || client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        Role role = game == null ? null : game.getRole(client.field_1724);
        return role != null && MapSelectRoles.GODFATHER_ID.equals(role.identifier());
    }

    private static long worldTime(class_310 client) {
        return client == null || client.field_1687 == null ? 0L : client.field_1687.method_8510();
    }
}
