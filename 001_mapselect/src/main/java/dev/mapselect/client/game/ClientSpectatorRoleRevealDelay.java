package dev.mapselect.client.game;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;

/**
 * A player who dies during a round watches as a spectator; for the first ten seconds they see
 * every player in one glow colour rather than by role, so a death does not reveal the roles at
 * once.
 */
public final class ClientSpectatorRoleRevealDelay {
    private static final int DELAY_TICKS = 200;
    private static final int GLOW_COLOR = 0xE7EEF8;
    /** Client ticks spent watching this round; -1 while playing or outside a round. */
    private static int watchingTicks = -1;

    private ClientSpectatorRoleRevealDelay() {
    }

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientSpectatorRoleRevealDelay::tick);
    }

    private static void tick(class_310 client) {
        if (!isWatchingRound(client)) {
            watchingTicks = -1;
        } else if (watchingTicks < DELAY_TICKS) {
            watchingTicks++;
        }
    }

    private static boolean isWatchingRound(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        return game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE
                && GameFunctions.isPlayerSpectatingOrCreative(client.field_1724);
    }

    public static boolean shouldMaskRoleColors(class_310 client) {
        return watchingTicks >= 0 && watchingTicks < DELAY_TICKS && isWatchingRound(client);
    }

    /** The instinct view shows the one colour for as long as the roles are masked. */
    public static boolean shouldUseInstinctReveal(class_310 client) {
        return shouldMaskRoleColors(client);
    }

    public static int glowColor() {
        return GLOW_COLOR;
    }
}
