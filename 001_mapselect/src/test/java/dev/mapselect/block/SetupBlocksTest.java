/*
 * Exercises the blocks and items a map's builders set up, on a server where Alice carries the HOST
 * tag. Each test sets a block directly, has joined players use it or send its edit and purchase
 * payloads, and ticks after each received payload before checking. It then checks chat replies,
 * coin balances, block states and block entities. Operators act as builders and plain players as
 * customers, and balances are set through PlayerShopComponent to test prices.
 */
package dev.mapselect.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.coinbarrier.CoinBarrierEditOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierEditSavePayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchaseOpenPayload;
import dev.mapselect.network.coinbarrier.CoinBarrierPurchasePayload;
import dev.mapselect.network.floatingtext.FloatingTextEditOpenPayload;
import dev.mapselect.network.floatingtext.FloatingTextEditSavePayload;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.registry.MapSelectDataComponents;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.registry.MapSelectRoles;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_8113;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The blocks and items a map's builders set up (the Red Ribbon, floating text, the plush, the drink
 * tray, the rat trap, a fused ledge) and the weapon skins a tagged player picks, through their use, their payloads
 * and /g skins.
 */
class SetupBlocksTest extends ServerTest {
    /**
     * One block position shared by every test; each test runs on a fresh server, so nothing from
     * an earlier test remains there.
     */
    private static final class_2338 BLOCK = new class_2338(0, 64, 1);

    @Override
    protected String config() {
        // Alice's id is built the way GexpressTestHost.join builds it, a name-based UUID of her
        // UTF-8 name, so this playerTags entry matches the Alice who joins later.
        UUID alice = UUID.nameUUIDFromBytes("Alice".getBytes(StandardCharsets.UTF_8));
        return "{\"playerTags\": {\"" + alice + "\": \"HOST\"}}";
    }

    private class_3218 overworld() {
        return server.method_30002();
    }

    @Nested
    class Jobs {
        @Test
        void theRedRibbonIsSavedFromItsScreenAndCutForItsPrice() {
            overworld().method_8652(BLOCK, MapSelectBlocks.COIN_BARRIER.method_9564(), 3);
            Player op = GexpressTestHost.join(server, "Olive", true);
            op.entity.method_5660(true);
            // Olive is an operator and sneaks while using the barrier. She gets its edit screen
            // with the starting price 0 and the title Red Ribbon.
            GexpressTestHost.use(op, BLOCK, class_2350.field_11043);
            assertEquals(new CoinBarrierEditOpenPayload(BLOCK, 0, "Red Ribbon"), op.last(CoinBarrierEditOpenPayload.class));
            // receive hands the payload to the server as if Olive's client had sent it, and the
            // tick after it lets the server handle it before the reply is checked.
            ServerPlayNetworking.receive(op.entity, new CoinBarrierEditSavePayload(BLOCK, 50, "VIP Lounge"));
            server.tick();
            assertEquals("Saved VIP Lounge at 50 coins.", op.messages.getLast());

            Player bob = GexpressTestHost.join(server, "Bob", false);
            // Bob, who is not an operator, gets the purchase screen carrying the saved price and
            // title instead of the editor.
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11043);
            assertEquals(new CoinBarrierPurchaseOpenPayload(BLOCK, 50, "VIP Lounge"), bob.last(CoinBarrierPurchaseOpenPayload.class));
            ServerPlayNetworking.receive(bob.entity, new CoinBarrierPurchasePayload(BLOCK));
            server.tick();
            // The first purchase is refused with the price named. After the balance is set to 80,
            // the second purchase succeeds, leaving 80 - 50 = 30 coins and removing the block.
            assertEquals("You need 50 coins.", bob.messages.getLast());
            PlayerShopComponent.KEY.get(bob.entity).setBalance(80);
            ServerPlayNetworking.receive(bob.entity, new CoinBarrierPurchasePayload(BLOCK));
            server.tick();
            assertEquals("You cut the VIP Lounge.", bob.messages.getLast());
            assertEquals(30, PlayerShopComponent.KEY.get(bob.entity).balance);
            assertTrue(overworld().method_8320(BLOCK).method_26215());
        }

        @Test
        void floatingTextOpensForABuilderAndIsShownBySavingIt() {
            overworld().method_8652(BLOCK, MapSelectBlocks.FLOATING_TEXT.method_9564(), 3);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11043);
            // A player without setup permission is refused before any editor opens.
            assertEquals("You need setup permission to edit floating text.", bob.messages.getLast());

            Player op = GexpressTestHost.join(server, "Olive", true);
            GexpressTestHost.use(op, BLOCK, class_2350.field_11043);
            // The editor opens with empty text because nothing has been saved yet.
            assertEquals(new FloatingTextEditOpenPayload(BLOCK, ""), op.last(FloatingTextEditOpenPayload.class));
            ServerPlayNetworking.receive(op.entity, new FloatingTextEditSavePayload(BLOCK, "Dining car"));
            server.tick();
            assertEquals("Floating text saved.", op.messages.getLast());
            FloatingTextBlockEntity block = (FloatingTextBlockEntity) overworld().method_8321(BLOCK);
            assertEquals("Dining car", block.text());
            // Saving must also spawn a display entity whose id the block entity keeps; the entity
            // is looked up by that id and must be a class_8113.class_8123.
            assertInstanceOf(class_8113.class_8123.class, overworld().method_14190(block.displayId()));
        }

        @Test
        void usingThePlushSquishesItForEveryoneWatching() {
            overworld().method_8652(BLOCK, MapSelectBlocks.GREYIFER_PLUSH.method_9564(), 3);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            // Bob's packet count is taken before the use, so only packets sent after it are
            // searched. A class_2622 among them shows the squash went to clients, and squash must
            // be exactly 1.0 right after the use.
            int before = bob.packets.size();
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11043);
            assertEquals(1.0D, ((GreyiferPlushBlockEntity) overworld().method_8321(BLOCK)).squash);
            assertTrue(bob.packets.subList(before, bob.packets.size()).stream().anyMatch(class_2622.class::isInstance));
        }

        @Test
        void aPaidDrinkTrayRefusesAPlayerWithTooFewCoins() {
            overworld().method_8652(BLOCK, MapSelectBlocks.GOLD_DRINK_TRAY.method_9564(), 3);
            Player op = GexpressTestHost.join(server, "Olive", true);
            // Olive is put in game mode class_1934.field_9220 first. Her use with a bullet in hand
            // stocks the tray, as Bob later receives one. Her use with an empty hand while
            // sneaking then turns paid mode on.
            op.entity.method_7336(class_1934.field_9220);
            GexpressTestHost.hold(op, new class_1799(MapSelectItems.BULLET));
            GexpressTestHost.use(op, BLOCK, class_2350.field_11036);
            GexpressTestHost.hold(op, class_1799.field_8037);
            op.entity.method_5660(true);
            GexpressTestHost.use(op, BLOCK, class_2350.field_11036);
            assertEquals("Paid mode enabled.", op.messages.getLast());

            Player bob = GexpressTestHost.join(server, "Bob", false);
            bob.entity.method_5660(true);
            // Bob, sneaking and not given any coins, is refused with the tray's price of 25, which
            // this test never sets.
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11036);
            assertEquals("You need 25 coins.", bob.messages.getLast());
            // Bob stops sneaking for the paid use, and the refused attempt must not have given him
            // a bullet.
            bob.entity.method_5660(false);
            assertEquals(0, bob.entity.method_31548().method_18861(MapSelectItems.BULLET));

            PlayerShopComponent.KEY.get(bob.entity).setBalance(25);
            // With exactly 25 coins the use succeeds, giving one bullet and bringing the balance
            // to 0.
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11036);
            assertEquals(1, bob.entity.method_31548().method_18861(MapSelectItems.BULLET));
            assertEquals(0, PlayerShopComponent.KEY.get(bob.entity).balance);
        }

        @Test
        void aSneakingLedgeFusesOntoABlockAndASecondMergesOntoAnotherSide() {
            overworld().method_8652(BLOCK, class_2246.field_10340.method_9564(), 3);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            bob.entity.method_5660(true);
            // Two ledges in one stack, so both uses come from the same hand while Bob sneaks.
            class_1799 ledges = new class_1799(MapSelectItems.GOLD_LEDGE);
            ledges.method_7939(2);
            GexpressTestHost.hold(bob, ledges);
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11043);
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11034);
            assertTrue(overworld().method_8320(BLOCK).method_27852(MapSelectBlocks.FUSED_ORNAMENTED_BLOCK));
            FusedOrnamentBlockEntity fused = (FusedOrnamentBlockEntity) overworld().method_8321(BLOCK);
            // The decorations are expected in the order they were added, field_11043 then
            // field_11034, and the block's stored base stays the original block.
            assertEquals(List.of(class_2350.field_11043, class_2350.field_11034), List.copyOf(fused.getDecorations().keySet()));
            assertTrue(fused.getBaseState().method_27852(class_2246.field_10340));
            // The neighbour on the second face stays empty, so the second ledge merged into BLOCK
            // rather than being placed beside it, and both ledges were used up.
            assertTrue(overworld().method_8320(BLOCK.method_10093(class_2350.field_11034)).method_26215());
            assertTrue(bob.entity.method_6047().method_7960());
        }

        @Test
        void aFusedBlockKeepsTheStateItsBaseTakesWhenANeighbourChanges() {
            // A block made only for this test. It starts with class_2741.field_12484 false, and
            // its method_9559 override sets that property from the neighbour state it is given.
            class_2248 post = new class_2248(class_4970.class_2251.method_9637()) {
                {
                    method_9590(method_9564().method_11657(class_2741.field_12484, false));
                }

                @Override
                protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
                    builder.method_11667(class_2741.field_12484);
                }

                @Override
                protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
                    return state.method_11657(class_2741.field_12484, !neighborState.method_26215());
                }
            };
            overworld().method_8652(BLOCK, post.method_9564(), 3);
            Player bob = GexpressTestHost.join(server, "Bob", false);
            bob.entity.method_5660(true);
            GexpressTestHost.hold(bob, new class_1799(MapSelectItems.GOLD_LEDGE));
            GexpressTestHost.use(bob, BLOCK, class_2350.field_11043);
            // After the ledge is fused on, a block is set at BLOCK.method_10084(). The fused
            // block's stored base must now be the test block with the property true, so the
            // neighbour change reached the base state.
            overworld().method_8652(BLOCK.method_10084(), class_2246.field_10340.method_9564(), 3);
            class_2680 base = ((FusedOrnamentBlockEntity) overworld().method_8321(BLOCK)).getBaseState();
            assertTrue(base.method_27852(post) && base.method_11654(class_2741.field_12484));
        }

        @Test
        void aRatTrapPlacedFromItsItemCatchesARat() {
            class_3218 world = overworld();
            Player alice = GexpressTestHost.join(server, "Alice", false);
            GexpressTestHost.hold(alice, new class_1799(MapSelectBlocks.RAT_TRAP_ITEM));
            // Alice uses the trap item on the ground at (4, 63, 4), and her emptied hand shows
            // that the single item was spent.
            GexpressTestHost.use(alice, new class_2338(4, 63, 4), class_2350.field_11036);
            assertTrue(alice.entity.method_6047().method_7960());

            Player bob = GexpressTestHost.join(server, "Bob", false);
            GameWorldComponent game = GameWorldComponent.KEY.get(world);
            // Bob gets the RAT role and the game is set ACTIVE. He is then moved to the centre of
            // column x 4, z 4 at y 64, and after one tick he must no longer count as alive in
            // survival.
            game.addRole(bob.entity, MapSelectRoles.RAT);
            game.setGameStatus(GameWorldComponent.GameStatus.ACTIVE);
            bob.entity.method_14251(world, 4.5, 64.0, 4.5, 0.0F, 0.0F);
            server.tick();
            assertFalse(GameFunctions.isPlayerAliveAndSurvival(bob.entity));
        }

        @Test
        void aHostPicksTheHostRevolverSkinThatOthersCannot() {
            Player alice = GexpressTestHost.join(server, "Alice", false);
            alice.entity.method_7270(new class_1799(WatheItems.REVOLVER));
            // Alice carries HOST from config(), so her one revolver is updated and the stack in
            // slot 0 stores "host" as its WEAPON_SKIN. Bob has no tag and is refused the same
            // skin.
            GexpressTestHost.run(server, alice, "g skins gun host");
            assertEquals("Updated 1 revolver to host.", alice.messages.getLast());
            assertEquals("host", alice.entity.method_31548().method_5438(0).method_57824(MapSelectDataComponents.WEAPON_SKIN));

            Player bob = GexpressTestHost.join(server, "Bob", false);
            bob.entity.method_7270(new class_1799(WatheItems.REVOLVER));
            GexpressTestHost.run(server, bob, "g skins gun host");
            assertEquals("That skin is locked to its matching G'Express tag.", bob.messages.getLast());
        }
    }

    @Test
    void pricesAndTitlesAreBoundedAndABlankTitleFallsBack() {
        assertEquals(0, CoinBarrierBlockEntity.clampPrice(-5));
        assertEquals(CoinBarrierBlockEntity.MAX_PRICE, CoinBarrierBlockEntity.clampPrice(Integer.MAX_VALUE));
        assertEquals("Red Ribbon", CoinBarrierBlockEntity.cleanTitle(" \n "));
        assertEquals(64, CoinBarrierBlockEntity.cleanTitle("x".repeat(80)).length());
    }
}
