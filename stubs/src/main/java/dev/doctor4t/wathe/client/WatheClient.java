// Stand-in for the game mod's client entrypoint, of which the code names one query about the client's player.
package dev.doctor4t.wathe.client;

import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_310;

public final class WatheClient {
    private WatheClient() {
    }

    /** Whether the client's player is in game, alive and in survival. */
    public static boolean isPlayerAliveAndInSurvival() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1724 != null && GameFunctions.isPlayerAliveAndSurvival(client.field_1724);
    }
}
