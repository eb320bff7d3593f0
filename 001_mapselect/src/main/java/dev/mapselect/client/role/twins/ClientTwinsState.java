package dev.mapselect.client.role.twins;

import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.entity.TwinBodyEntity;
import dev.mapselect.network.role.twins.TwinsSwapPayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * The local player is one of the Twins while a living twin body in their world is theirs. The
 * body's camera feed is let go at other times, and the primary key asks the server to swap into
 * the body.
 */
public final class ClientTwinsState {
    private static boolean wasPrimaryDown;

    private ClientTwinsState() {
    }

    public static void register() {
        ClientTwinsFeedRenderer.register();
        ClientTickEvents.END_CLIENT_TICK.register(ClientTwinsState::tick);
    }

    private static void tick(class_310 client) {
        if (!isLocalTwins(client)) {
            ClientTwinsFeedRenderer.release();
            wasPrimaryDown = false;
            return;
        }
        class_304 primary = ClientAbilityKeys.primaryBinding();
        boolean primaryDown = client.field_1755 == null && ClientRoleRevealState.canUseRoleAbility(client)
                && ClientAbilityKeys.isDown(client, primary);
        if (primaryDown && !wasPrimaryDown && ClientPlayNetworking.canSend(TwinsSwapPayload.ID)) {
            ClientPlayNetworking.send(new TwinsSwapPayload());
        }
        wasPrimaryDown = primaryDown;
    }

    public static boolean isLocalTwins(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof TwinBodyEntity body && body.method_5805()
                    && body.ownerId().filter(client.field_1724.method_5667()::equals).isPresent()) {
                return true;
            }
        }
        return false;
    }
}
