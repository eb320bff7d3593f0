package dev.mapselect.client.role.painter;

import net.minecraft.class_742;

/**
 * The colour each player is drawn in. The Painter's payloads to clients open its choice and show
 * its return particles; none tells a client a player's paint, so every player keeps the colour
 * the renderer gave.
 */
public final class ClientPainterState {
    private ClientPainterState() {
    }

    public static int playerColor(class_742 player, int originalColor) {
        return originalColor;
    }
}
