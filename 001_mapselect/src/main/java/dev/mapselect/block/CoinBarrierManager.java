/*
 * Registers the coin barrier's four payload types and runs the edit saves and purchases that
 * clients send, as server tasks. Both paths first find the block entity through barrierInReach,
 * which enforces the reach limit and the block type. A purchase charges the buyer's
 * PlayerShopComponent balance, records the barrier's state and NBT in the shared CUT list, and
 * then replaces the block. restoreCut later puts back every recorded ribbon for one world.
 */
package dev.mapselect.block;

import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.mapselect.network.coinbarrier.CoinBarrierEditOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierEditSavePayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchaseOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchasePayload;
import dev.mapselect.permissions.GexpressPermissions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * The Red Ribbon's payloads. The edit screen saves a ribbon's price and title; a purchase takes
 * the price from the buyer's coins and cuts the ribbon, which RedRibbonItem's cleanup ties again
 * when the round finishes. Both need the player within reach of the ribbon.
 */
public final class CoinBarrierManager {
    /**
     * Squared distance from the player's eyes to the ribbon's centre: 8 blocks.
     */
    private static final double MAX_REACH_SQUARED = 64.0D;
    /**
     * Ribbons that are cut and not yet restored, from all worlds. purchase appends and restoreCut
     * drains, and both hold the list's lock while doing so.
     */
    private static final List<CutRibbon> CUT = new ArrayList<>();

    private CoinBarrierManager() {
    }

    /**
     * Record taken at cut time: world key, position, block state and the full block-entity NBT,
     * which is enough to rebuild the ribbon with its price and title.
     */
    private record CutRibbon(class_5321<class_1937> world, class_2338 pos, class_2680 state, class_2487 data) {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(CoinBarrierEditOpenPayload.ID, CoinBarrierEditOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CoinBarrierPurchaseOpenPayload.ID, CoinBarrierPurchaseOpenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CoinBarrierEditSavePayload.ID, CoinBarrierEditSavePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CoinBarrierPurchasePayload.ID, CoinBarrierPurchasePayload.CODEC);
        // Both receivers queue their work with context.server().execute, so save and purchase run
        // as server tasks.
        ServerPlayNetworking.registerGlobalReceiver(CoinBarrierEditSavePayload.ID,
                (payload, context) -> context.server().execute(() -> save(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(CoinBarrierPurchasePayload.ID,
                (payload, context) -> context.server().execute(() -> purchase(context.player(), payload.pos())));
    }

    private static CoinBarrierBlockEntity barrierInReach(class_3222 player, class_2338 pos) {
        // Returns null for a null position, or when the eyes are over 8 blocks from the block
        // centre. For example, 9 blocks gives 81 > 64, and the request is dropped with no message.
        if (pos == null || player.method_33571().method_1025(pos.method_46558()) > MAX_REACH_SQUARED) return null;
        // Also returns null when the block there is not a barrier any more, for instance because
        // it was already cut.
        return player.method_51469().method_8321(pos) instanceof CoinBarrierBlockEntity barrier ? barrier : null;
    }

    private static void save(class_3222 player, CoinBarrierEditSavePayload payload) {
        // Checked again here because the check in CoinBarrierBlock only chooses the screen, and a
        // save payload can arrive without that screen.
        if (!GexpressPermissions.canEditSetupOptions(player)) {
            player.method_7353(class_2561.method_43470("You need setup permission to edit the Red Ribbon.").method_27692(class_124.field_1061), true);
            return;
        }
        CoinBarrierBlockEntity barrier = barrierInReach(player, payload.pos());
        if (barrier == null) return;
        // setSettings clamps and cleans, so the confirmation reads back the stored values rather
        // than echoing the payload.
        barrier.setSettings(payload.price(), payload.title());
        player.method_7353(class_2561.method_43470("Saved " + barrier.title() + " at " + barrier.price() + " coins.").method_27692(class_124.field_1060), true);
    }

    private static void purchase(class_3222 player, class_2338 pos) {
        CoinBarrierBlockEntity barrier = barrierInReach(player, pos);
        if (barrier == null) return;
        int price = barrier.price();
        // No charge is taken when method_7337 is true or the price is 0. Otherwise the balance
        // must cover the price: with balance 30 and price 50 the cut is refused, and with balance
        // 80 the balance drops to 30.
        if (!player.method_7337() && price > 0) {
            PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
            if (shop.balance < price) {
                player.method_7353(class_2561.method_43470("You need " + price + " coins.").method_27692(class_124.field_1061), true);
                return;
            }
            shop.setBalance(shop.balance - price);
            // Sends the reduced balance to the player's client.
            PlayerShopComponent.KEY.sync(player);
        }
        class_1937 world = player.method_51469();
        // Captured before method_8652 replaces the block, while barrier still holds the price and
        // title that restoreCut puts back.
        class_2487 data = barrier.method_38244(world.method_30349());
        synchronized (CUT) {
            CUT.add(new CutRibbon(world.method_27983(), pos.method_10062(), world.method_8320(pos), data));
        }
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        player.method_7353(class_2561.method_43470("You cut the " + barrier.title() + ".").method_27692(class_124.field_1060), true);
    }

    /**
     * Ties again every ribbon cut in this world, with the price and title it had.
     */
    public static void restoreCut(class_1937 world) {
        // Only entries whose world key matches this world are taken; ribbons cut in other worlds
        // stay queued for their own call.
        synchronized (CUT) {
            for (Iterator<CutRibbon> it = CUT.iterator(); it.hasNext(); ) {
                CutRibbon ribbon = it.next();
                if (!ribbon.world().equals(world.method_27983())) continue;
                // Removed before the block is placed, so each record is restored once.
                it.remove();
                world.method_8652(ribbon.pos(), ribbon.state(), 3);
                // Once the state is placed, the block entity found at that position is loaded from
                // the recorded NBT, so its price and title match the cut ribbon.
                if (world.method_8321(ribbon.pos()) instanceof CoinBarrierBlockEntity barrier) {
                    barrier.method_58690(ribbon.data(), world.method_30349());
                }
            }
        }
    }
}
