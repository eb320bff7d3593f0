package dev.mapselect.currency;

import dev.mapselect.network.progression.SkinCaseResultPayload;
import dev.mapselect.skin.PlayerSkinComponent;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_3218;

/**
 * Gcoins, the currency that buys weapon skins, kept per player in the overworld's skin component
 * so that every world of a server shares one balance.
 */
public final class GcoinManager {
    private GcoinManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(SkinCaseResultPayload.ID, SkinCaseResultPayload.CODEC);
    }

    public static int balance(class_3218 overworld, UUID playerId) {
        return PlayerSkinComponent.KEY.get(overworld).gcoins(playerId);
    }

    /**
     * Adds the amount, or takes it when negative; false, with nothing taken, when the balance is
     * too low.
     */
    public static boolean add(class_3218 overworld, UUID playerId, int amount) {
        PlayerSkinComponent wallet = PlayerSkinComponent.KEY.get(overworld);
        long balance = (long) wallet.gcoins(playerId) + amount;
        if (balance < 0) return false;
        wallet.setGcoins(playerId, (int) Math.min(Integer.MAX_VALUE, balance));
        PlayerSkinComponent.KEY.sync(overworld);
        return true;
    }
}
