/*
 * Handles use of the coin barrier block on the server by reading the barrier's price and title
 * from its CoinBarrierBlockEntity and sending one of two open-screen payloads to the player. A
 * player who passes the method_21823 check and has setup rights gets the edit payload, and
 * everyone else gets the purchase payload. Opening a screen changes nothing: the saves and
 * purchases the screens send back are handled by CoinBarrierManager.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.mapselect.network.coinbarrier.CoinBarrierEditOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchaseOpenPayload;
import dev.mapselect.permissions.GexpressPermissions;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * The Red Ribbon: a barrier that a player cuts by paying its price in coins. A player with setup
 * rights who sneaks while using it edits its price and title instead.
 */
public final class CoinBarrierBlock extends class_2237 {
    /**
     * Built by method_54094 from the one-argument settings constructor, and handed out by
     * method_53969.
     */
    private static final MapCodec<CoinBarrierBlock> CODEC = method_54094(CoinBarrierBlock::new);

    public CoinBarrierBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every placed barrier gets its own CoinBarrierBlockEntity, which is where method_55766
        // reads the price and title.
        return new CoinBarrierBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // When world.field_9236 is set the method returns at once, so nothing below runs there and
        // no payload is sent.
        if (world.field_9236) return class_1269.field_5812;
        // Returns field_5811 when the user is not a class_3222 or the block entity at pos is
        // missing or of another type, so no screen opens without data to fill it.
        if (!(player instanceof class_3222 serverPlayer) || !(world.method_8321(pos) instanceof CoinBarrierBlockEntity barrier)) {
            return class_1269.field_5811;
        }
        // The same permission is checked again in CoinBarrierManager.save, because this check only
        // decides which screen opens.
        if (serverPlayer.method_21823() && GexpressPermissions.canEditSetupOptions(serverPlayer)) {
            // canSend skips clients that cannot receive the payload. Such a player sees no screen,
            // but the method still returns field_21466.
            if (ServerPlayNetworking.canSend(serverPlayer, CoinBarrierEditOpenPayload.ID)) {
                ServerPlayNetworking.send(serverPlayer, new CoinBarrierEditOpenPayload(pos, barrier.price(), barrier.title()));
            }
        } else if (ServerPlayNetworking.canSend(serverPlayer, CoinBarrierPurchaseOpenPayload.ID)) {
            ServerPlayNetworking.send(serverPlayer, new CoinBarrierPurchaseOpenPayload(pos, barrier.price(), barrier.title()));
        }
        return class_1269.field_21466;
    }
}
