/*
 * Holds the Altruist role's client-side state and turns the local player's ability keys into
 * server requests. register hooks two packet receivers, a per-tick key poll and a HUD callback.
 * The receivers replace the revive list and counters, or append feed lines, on the client thread.
 * The tick and render callbacks then read that shared static state. The HUD shows a top-right
 * panel of revived players and a bottom-right feed of short-lived lines, both only while the local
 * player's effective role is Altruist.
 */
package dev.mapselect.client.role.altruist;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.hud.ClientHudVisibility;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.role.copycat.ClientCopycatState;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.network.role.altruist.AltruistFeedPayload;
import dev.mapselect.network.role.altruist.AltruistStatePayload;
import dev.mapselect.network.role.altruist.AltruistTerminatePayload;
import dev.mapselect.network.role.altruist.AltruistUsePayload;
import dev.mapselect.registry.MapSelectRoles;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1068;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_9779;

public final class ClientAltruistState {
    private static final int ACCENT = 15298727;
    /**
     * Oldest line first. addFeed caps it at five and renderFeed drops expired lines; both run on
     * the client thread.
     */
    private static final Deque<FeedLine> FEED = new ArrayDeque<>();
    private static List<AltruistStatePayload.Entry> revivedPlayers = List.of();
    private static int revivesUsed;
    /**
     * Shown as the limit until the first state packet arrives.
     */
    private static int maxRevives = 2;
    /**
     * Key states from the previous tick, so one press sends one request however long the key is
     * held.
     */
    private static boolean wasPrimaryDown;
    private static boolean wasSecondaryDown;

    private ClientAltruistState() {
    }

    /**
     * Call once during client setup; every call registers all four handlers again.
     */
    public static void register() {
        // Receivers run off the client thread, so updates are handed to the client thread, which
        // also reads these fields in tick and render.
        ClientPlayNetworking.registerGlobalReceiver(AltruistStatePayload.ID, (payload, context) -> context.client().execute(() -> {
            revivedPlayers = payload.revivedPlayers();
            revivesUsed = payload.revivesUsed();
            maxRevives = payload.maxRevives();
        }));
        ClientPlayNetworking.registerGlobalReceiver(AltruistFeedPayload.ID, (payload, context) -> context.client().execute(() -> addFeed(payload.line())));
        ClientTickEvents.END_CLIENT_TICK.register(ClientAltruistState::tick);
        HudRenderCallback.EVENT.register(ClientAltruistState::render);
    }

    private static void tick(class_310 client) {
        // While the ability can't be used, both key states reset to false. A key still held when
        // use becomes possible again therefore sends a request on that first tick.
        if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null || ClientVultureState.isLocalStashed(client) || !ClientRoleRevealState.canUseRoleAbility(client) || !isLocalAltruist(client)) {
            wasPrimaryDown = false;
            wasSecondaryDown = false;
            // Leaving the world also empties the revive list and feed, while the two counters keep
            // their last values.
            if (client == null || client.field_1687 == null) {
                revivedPlayers = List.of();
                FEED.clear();
            }
            return;
        }

        class_304 primary = ClientAbilityKeys.primaryBinding();
        boolean primaryDown = primary != null && ClientAbilityKeys.isDown(client, primary);
        // A request is sent only on the tick the key goes from up to down, and only if canSend
        // reports the channel is available.
        if (primaryDown && !wasPrimaryDown && ClientPlayNetworking.canSend(AltruistUsePayload.ID)) {
            ClientPlayNetworking.send(new AltruistUsePayload());
        }
        wasPrimaryDown = primaryDown;

        class_304 secondary = ClientAbilityKeys.secondaryBinding();
        boolean secondaryDown = secondary != null && ClientAbilityKeys.isDown(client, secondary);
        if (secondaryDown && !wasSecondaryDown && ClientPlayNetworking.canSend(AltruistTerminatePayload.ID)) {
            ClientPlayNetworking.send(new AltruistTerminatePayload());
        }
        wasSecondaryDown = secondaryDown;
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (ClientHudVisibility.shouldHide(client) || client == null || client.field_1724 == null || client.field_1772 == null || !isLocalAltruist(client) || !ClientRoleRevealState.canShowRoleHud(client)) {
            return;
        }

        renderControlled(context, client);
        renderFeed(context, client);
    }

    private static void renderControlled(class_332 context, class_310 client) {
        class_327 text = client.field_1772;
        int width = 142;
        // Each revived player adds a 27-pixel row under a 25-pixel header; with two players the
        // panel is 79 pixels tall.
        int height = 25 + revivedPlayers.size() * 27;
        // The panel's right edge sits 9 pixels from the screen edge; on a 480-wide screen, x is
        // 480 - 142 - 9 = 329.
        int x = context.method_51421() - width - 9;
        int y = 8;
        context.method_25294(x, y, x + width, y + height, -803729386);
        context.method_25294(x, y, x + 3, y + height, -1478489);
        context.method_27535(text, class_2561.method_43470("Revived " + revivesUsed + "/" + maxRevives), x + 9, y + 8, -22065);

        int rowY = y + 23;
        for (AltruistStatePayload.Entry entry : revivedPlayers) {
            drawHead(context, client, entry.playerId(), x + 8, rowY, 20);
            // Names are cut to 97 pixels (142 - 45) so they fit beside the 20-pixel head drawn at
            // x + 8.
            context.method_27535(text, class_2561.method_43470(trimToWidth(text, entry.name(), width - 45)), x + 34, rowY + 2, -1);
            context.method_27535(text, class_2561.method_43470("Secondary: end life"), x + 34, rowY + 12, -4682335);
            rowY += 27;
        }
    }

    private static void renderFeed(class_332 context, class_310 client) {
        long now = client.field_1687 == null ? 0L : client.field_1687.method_8510();
        // Expiry uses the world's tick value from method_8510, the same clock addFeed uses to set
        // each deadline.
        FEED.removeIf(line -> line.expiresAtTick() <= now);

        // Lines stack downward 13 pixels apart, starting 78 pixels above the bottom. Each is boxed
        // to its own text width plus padding.
        int y = context.method_51443() - 78;
        for (FeedLine line : FEED) {
            int width = client.field_1772.method_1727(line.text()) + 8;
            int x = context.method_51421() - width - 8;
            context.method_25294(x - 2, y - 2, x + width, y + 11, 1711276032);
            context.method_27535(client.field_1772, class_2561.method_43470(line.text()), x + 2, y, -22065);
            y += 13;
        }
    }

    private static void addFeed(String line) {
        if (line == null || line.isBlank()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Each line lives 160 ticks from now; with no world, now is 0 and the deadline is 160.
        long now = client == null || client.field_1687 == null ? 0L : client.field_1687.method_8510();
        FEED.addLast(new FeedLine(line, now + 160L));
        // Past five lines, the oldest are dropped first.
        while (FEED.size() > 5) {
            FEED.removeFirst();
        }
    }

    private static void drawHead(class_332 context, class_310 client, UUID playerId, int x, int y, int size) {
        // Starts from a default texture chosen from the UUID. It switches to the player-list
        // entry's texture when the connection knows that player.
        class_2960 texture = class_1068.method_4648(playerId).comp_1626();
        class_634 network = client.method_1562();
        if (network != null) {
            class_640 entry = network.method_2871(playerId);
            if (entry != null) {
                texture = entry.method_52810().comp_1626();
            }
        }
        context.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, -1478489);
        // Two 8x8 regions of the 64x64 texture, at u 8 and u 40, are drawn onto the same square,
        // the second on top.
        context.method_25293(texture, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        context.method_25293(texture, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }

    private static boolean isLocalAltruist(class_310 client) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
            Role role = game == null ? null : game.getRole(client.field_1724);
            // Needs a game component and an assigned role, then leaves to ClientCopycatState
            // whether the effective role is Altruist. Any Throwable yields false, which keeps the
            // keys and HUD off.
            return role != null && ClientCopycatState.isEffectiveRole(client, MapSelectRoles.ALTRUIST_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static String trimToWidth(class_327 text, String value, int width) {
        String out = value == null ? "" : value;
        // Drops one trailing character at a time until the text fits, but never goes below one
        // character. Null becomes empty, and a single character is returned even when it is too
        // wide.
        while (out.length() > 1 && text.method_1727(out) > width) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    private record FeedLine(String text, long expiresAtTick) {
    }
}
