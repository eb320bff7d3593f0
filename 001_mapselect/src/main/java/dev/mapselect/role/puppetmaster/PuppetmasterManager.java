/*
 * Keeps which player controls which other player, as a map from controller UUID to controlled
 * UUID, and registers the Puppetmaster's payload types: three that clients send and three that the
 * server sends. isController checks the map's keys and isControlled its values, and both return
 * false for a null player.
 */
package dev.mapselect.role.puppetmaster;

import dev.mapselect.network.role.puppetmaster.PuppetmasterHotbarPayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterInputPayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterSelectPayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterStatePayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterTargetsPayload;
import dev.mapselect.network.role.puppetmaster.PuppetmasterUsePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1657;

/**
 * The Puppetmaster: who controls whom, and the payload types. The first commit shows no taking of
 * control, so the pairs stay as they are kept here.
 */
public final class PuppetmasterManager {
    /**
     * Each controller, with the player it controls.
     */
    private static final Map<UUID, UUID> CONTROLLED = new HashMap<>();

    private PuppetmasterManager() {
    }

    /**
     * Each payload type must be registered in its direction before a payload of that type can be
     * sent or received. The three playC2S entries are payloads read from clients, and the three
     * playS2C entries are payloads sent to them.
     */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(PuppetmasterUsePayload.ID, PuppetmasterUsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PuppetmasterSelectPayload.ID, PuppetmasterSelectPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PuppetmasterInputPayload.ID, PuppetmasterInputPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PuppetmasterStatePayload.ID, PuppetmasterStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PuppetmasterTargetsPayload.ID, PuppetmasterTargetsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PuppetmasterHotbarPayload.ID, PuppetmasterHotbarPayload.CODEC);
    }

    /**
     * containsValue walks every entry, so this lookup grows with the number of controllers, unlike
     * isController's key lookup. A player held by two controllers still gives a single true.
     */
    public static boolean isControlled(class_1657 player) {
        return player != null && CONTROLLED.containsValue(player.method_5667());
    }

    public static boolean isController(class_1657 player) {
        return player != null && CONTROLLED.containsKey(player.method_5667());
    }
}
