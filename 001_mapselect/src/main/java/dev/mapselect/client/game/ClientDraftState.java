/*
 * Keeps the latest draft state from the server and drives the draft role-selection screen from it.
 * Each state payload either closes that screen (CLOSED phase) or updates or opens it. A tick hook
 * reopens the screen whenever a non-closed draft is stored but another screen, or none, is
 * showing. A separate welcome payload starts the role announcement through RoundTextRenderer.
 * Disconnecting resets the state to closed, so an old draft is not reopened after joining another
 * world.
 */
package dev.mapselect.client.game;

import dev.doctor4t.wathe.client.gui.RoleAnnouncementTexts;
import dev.doctor4t.wathe.client.gui.RoundTextRenderer;
import dev.mapselect.client.screen.DraftRoleSelectionScreen;
import dev.mapselect.network.game.DraftStatePayload;
import dev.mapselect.network.game.DraftWelcomePayload;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2477;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class ClientDraftState {
    private static DraftStatePayload current = closed();

    private ClientDraftState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(DraftStatePayload.ID, (payload, context) ->
                context.client().execute(() -> apply(context.client(), payload)));
        ClientPlayNetworking.registerGlobalReceiver(DraftWelcomePayload.ID, (payload, context) ->
                context.client().execute(() -> showWelcome(payload)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> current = closed());
        ClientTickEvents.END_CLIENT_TICK.register(ClientDraftState::tick);
    }

    private static void showWelcome(DraftWelcomePayload payload) {
        if (payload == null || payload.roleId() == null) {
            return;
        }
        // Pairs the resolved translation name with the colour sent in the payload.
        RoleAnnouncementTexts.RoleAnnouncementText id = new RoleAnnouncementTexts.RoleAnnouncementText(
                announcementName(payload.roleId()), payload.color());
        RoundTextRenderer.startWelcome(id, payload.killers(), payload.targets());
    }

    // Prefers the namespaced translation key, falling back to the bare path when only that one exists.
    private static String announcementName(class_2960 roleId) {
        if (roleId == null) {
            return "civilian";
        }
        // Roles in the wathe namespace always use the bare path.
        if ("wathe".equalsIgnoreCase(roleId.method_12836())) {
            return roleId.method_12832();
        }
        String namespaced = roleId.method_12836() + "." + roleId.method_12832();
        class_2477 language = class_2477.method_10517();
        // Example: for mymod:spy, spy is returned if announcement.role.mymod.spy is missing but
        // announcement.role.spy exists. In every other case the result is mymod.spy.
        if (!language.method_4678("announcement.role." + namespaced) && language.method_4678("announcement.role." + roleId.method_12832())) {
            return roleId.method_12832();
        }
        return namespaced;
    }

    private static void apply(class_310 client, DraftStatePayload payload) {
        // A null payload is treated like a closed one.
        current = payload == null ? closed() : payload;
        if (current.phase() == DraftStatePayload.Phase.CLOSED) {
            // Only the draft screen is closed; any other open screen is left alone.
            if (client.field_1755 instanceof DraftRoleSelectionScreen) {
                client.method_1507(null);
            }
            return;
        }
        // Updates the open screen in place, so it keeps its current instance.
        if (client.field_1755 instanceof DraftRoleSelectionScreen screen) {
            screen.update(current);
        } else {
            client.method_1507(new DraftRoleSelectionScreen(current));
        }
    }

    // Reopens the draft screen while a draft is running and the player closed it.
    private static void tick(class_310 client) {
        if (current.phase() == DraftStatePayload.Phase.CLOSED || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        if (!(client.field_1755 instanceof DraftRoleSelectionScreen)) {
            client.method_1507(new DraftRoleSelectionScreen(current));
        }
    }

    private static DraftStatePayload closed() {
        // Only the CLOSED phase of this placeholder is read by this class.
        return new DraftStatePayload(DraftStatePayload.Phase.CLOSED, 0, -1, -1, 0, List.of(), List.of());
    }
}
