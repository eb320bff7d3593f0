/*
 * Joins players to the test server through GexpressTestHost, feeds it what their clients would
 * send, advances it tick by tick, then checks the payloads and chat messages those players were
 * sent. The dismiss test sends a Pelican popup dismiss and expects a removal for the same popup
 * id. PliersDefuse places a C4 on the ground before each test and covers a defuse that finishes,
 * one broken off by walking away, one blocked by a wall, and the pliers used on another player's
 * back.
 */
package dev.mapselect.role;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.role.pelican.PelicanChatPopupDismissPayload;
import dev.mapselect.network.role.pelican.PelicanChatPopupPayload;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.role.bombspecialist.C4BackComponent;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2824;
import net.minecraft.class_2886;
import net.minecraft.class_3218;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The role managers' receivers and the pliers defuse, through the managers and items as MapSelect
 * registers them.
 */
class RoleManagersTest extends ServerTest {

    /**
     * Advances the server one tick per loop pass, so the 60 ticks used below make up the
     * three-second defuse.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    @Test
    void aClosedPelicanPopupIsRemovedOnThatClient() {
        Player alice = GexpressTestHost.join(server, "Alice", false);
        UUID popup = UUID.randomUUID();
        ServerPlayNetworking.receive(alice.entity, new PelicanChatPopupDismissPayload(popup));
        // The removal is read only after a tick has run, so the assertion sees whatever the server
        // sent during that tick.
        tick(1);
        PelicanChatPopupPayload removal = alice.last(PelicanChatPopupPayload.class);
        assertEquals(PelicanChatPopupPayload.Action.REMOVE, removal.action());
        assertEquals(popup, removal.popupId());
    }

    /**
     * Alice stands on the floor at the origin and looks down at a C4 lying three blocks ahead,
     * with the pliers in her main hand; her client uses them.
     */
    @Nested
    class PliersDefuse {
        private Player alice;
        private class_1542 charge;

        @BeforeEach
        void placeCharge() {
            class_3218 overworld = server.method_30002();
            alice = GexpressTestHost.join(server, "Alice", false);
            // Yaw 0 and pitch 25 turn her toward the charge at z 3.5 and tilt her view down toward
            // it.
            alice.entity.method_5808(0.5D, 64.0D, 0.5D, 0.0F, 25.0F);
            GexpressTestHost.hold(alice, new class_1799(MapSelectItems.PLIERS));
            charge = new class_1542(overworld, 0.5D, 64.0D, 3.5D, new class_1799(MapSelectItems.C4));
            overworld.method_8649(charge);
        }

        /**
         * Keeps only the messages that arrived while the action ran; the copy keeps later messages
         * out of the result.
         */
        private List<String> messagesDuring(Runnable action) {
            int before = alice.messages.size();
            action.run();
            return List.copyOf(alice.messages.subList(before, alice.messages.size()));
        }

        private void usePliers() {
            // The use packet carries the same yaw 0 and pitch 25 she was placed with, so it does
            // not turn her away from the charge.
            alice.entity.field_13987.method_12065(new class_2886(class_1268.field_5808, 0, 0.0F, 25.0F));
        }

        @Test
        void aChargeLookedAtIsDefusedAfterThreeSeconds() {
            assertEquals(List.of("Defusing the C4..."), messagesDuring(this::usePliers));
            // At 59 ticks the defuse is still running, with nothing said and the charge still
            // alive; the 60th tick finishes it.
            assertEquals(List.of(), messagesDuring(() -> tick(59)));
            assertTrue(charge.method_5805());
            assertEquals(List.of("C4 defused."), messagesDuring(() -> tick(1)));
            assertFalse(charge.method_5805());
        }

        @Test
        void walkingAwayInterruptsTheDefuse() {
            usePliers();
            tick(10);
            // From z -8 the charge at z 3.5 is 11.5 blocks away, and the next 60 ticks must end
            // with the interruption message, not the defuse.
            alice.entity.method_5808(0.5D, 64.0D, -8.0D, 0.0F, 25.0F);
            assertEquals(List.of("Defuse interrupted."), messagesDuring(() -> tick(60)));
            assertTrue(charge.method_5805());
        }

        @Test
        void aWallHidesTheCharge() {
            // The block at z 2 stands between her at z 0.5 and the charge at z 3.5; the test
            // expects not even the start message.
            server.method_30002().method_8652(new class_2338(0, 64, 2), class_2246.field_10340.method_9564(), 3);
            assertEquals(List.of(), messagesDuring(() -> {
                usePliers();
                tick(60);
            }));
            assertTrue(charge.method_5805());
        }

        @Test
        void theChargeOnAPlayersBackIsCutOffAndAPlayerWithoutOneIsRefused() {
            Player bob = GexpressTestHost.join(server, "Bob", false);
            bob.entity.method_5808(0.5D, 64.0D, 2.0D, 0.0F, 0.0F);
            // The interaction targets Bob's entity with the main hand; the same packet is sent
            // twice, before and after Bob gets a charge.
            class_2824 usePliersOnBob = class_2824.method_34207(bob.entity, false, class_1268.field_5808);
            alice.entity.field_13987.method_12062(usePliersOnBob);
            assertEquals("Bob has no C4 to defuse.", alice.messages.getLast());

            class_2487 saved = new class_2487();
            // Reading a saved tag with hasC4 set gives Bob a charge on his back without any other
            // setup.
            saved.method_10556("hasC4", true);
            C4BackComponent.KEY.get(bob.entity).readFromNbt(saved, null);
            alice.entity.field_13987.method_12062(usePliersOnBob);
            // The back charge takes the same 60 ticks as one on the ground.
            tick(60);
            assertFalse(C4BackComponent.hasC4(bob.entity));
            assertEquals("C4 defused.", alice.messages.getLast());
        }
    }
}
