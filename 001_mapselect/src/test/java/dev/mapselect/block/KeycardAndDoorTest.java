/*
 * Drives the keycard and the large wood door through an operator's command, through uses by joined
 * players and through server ticks, then checks the chat replies and the resulting block states.
 * Jobs covers the full flows: giving a card, linking a door and a reader, and the door opening and
 * closing by itself. Rules covers label cleaning, tier lookup and where the door may be placed.
 * Each test gets its own server and world from ServerTest, so a door or reader placed in one test
 * is absent in the next.
 */
package dev.mapselect.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.item.KeycardItem;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.registry.MapSelectItems;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Keycards given by /g admin keycard, linked to a large wood door and a reader, and the door
 * itself, on the stand-in's flat world (stone up to y 63).
 */
class KeycardAndDoorTest extends ServerTest {
    /**
     * GROUND is a top stone block at x 0, z 2, and the door is placed on it. DOOR is where the
     * door's OPEN state is read, and READER stands at a different x and z.
     */
    private static final class_2338 GROUND = new class_2338(0, 63, 2);
    private static final class_2338 DOOR = GROUND.method_10084();
    private static final class_2338 READER = new class_2338(3, 64, 0);

    private class_3218 overworld() {
        return server.method_30002();
    }

    /**
     * The door item goes into the main hand and is used on GROUND's field_11036 face; the callers
     * then expect the door at DOOR.
     */
    private void placeDoor(Player player) {
        GexpressTestHost.hold(player, new class_1799(MapSelectItems.LARGE_WOOD_DOOR));
        GexpressTestHost.use(player, GROUND, class_2350.field_11036);
    }

    /**
     * Only the block at DOOR is read; the three-high test checks the top part separately.
     */
    private boolean doorOpen() {
        return overworld().method_8320(DOOR).method_11654(LargeWoodDoorBlock.OPEN);
    }

    @Nested
    class Jobs {
        @Test
        void givesALabelledKeycardAndRefusesABlankLabel() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            GexpressTestHost.run(server, alice, "g admin keycard give vault Lab");
            // The reply names the tier capitalised and the label as typed, and the card is
            // expected in inventory slot 0.
            assertEquals("Gave Vault Keycard for 'Lab'.", alice.messages.getLast());
            class_1799 card = alice.entity.method_31548().method_5438(0);
            assertEquals(KeycardItem.Tier.VAULT, KeycardItem.tier(card));
            assertEquals("Lab", KeycardItem.keyName(card));

            // This label is only spaces and a line break; once cleaned it is empty, so the command
            // refuses it.
            GexpressTestHost.run(server, alice, "g admin keycard basic \r\n ");
            assertEquals("Keycard label cannot be empty.", alice.messages.getLast());
        }

        @Test
        void aReaderLinkedToADoorOpensItForTheMatchingCardOnly() {
            Player alice = GexpressTestHost.join(server, "Alice", true);
            placeDoor(alice);
            // The reader is set straight into the world rather than placed by a player.
            overworld().method_8652(READER, MapSelectBlocks.KEYCARD_READER.method_9564(), 3);
            GexpressTestHost.hold(alice, KeycardItem.createStack(KeycardItem.Tier.VAULT, "Lab"));
            // The order matters: using the card on the door assigns it first, and the reply names
            // using a reader as the next step, which links that reader to the same tier and label.
            GexpressTestHost.use(alice, DOOR, class_2350.field_11043);
            assertEquals("Keycard assigned. Right-click a keycard reader to link it.", alice.messages.getLast());
            GexpressTestHost.use(alice, READER, class_2350.field_11043);
            assertEquals("Keycard reader linked to Vault Keycard 'Lab'.", alice.messages.getLast());

            Player bob = GexpressTestHost.join(server, "Bob", false);
            // Same label but the basic tier, so the reader declines and the door stays shut; a
            // match needs both tier and label.
            GexpressTestHost.hold(bob, KeycardItem.createStack(KeycardItem.Tier.BASIC, "Lab"));
            GexpressTestHost.use(bob, READER, class_2350.field_11043);
            assertEquals("Keycard declined", bob.messages.getLast());
            assertFalse(doorOpen());

            GexpressTestHost.hold(bob, KeycardItem.createStack(KeycardItem.Tier.VAULT, "Lab"));
            GexpressTestHost.use(bob, READER, class_2350.field_11043);
            assertEquals("Keycard accepted", bob.messages.getLast());
            assertTrue(doorOpen());
        }

        @Test
        void theLargeDoorStandsThreeHighOpensAndClosesByItself() {
            Player alice = GexpressTestHost.join(server, "Alice", false);
            placeDoor(alice);
            // The block at DOOR.method_10086(2) must be the door's UPPER part, the top of what
            // placeDoor set.
            assertEquals(LargeDoorPart.UPPER, overworld().method_8320(DOOR.method_10086(2)).method_11654(LargeWoodDoorBlock.PART));

            GexpressTestHost.hold(alice, class_1799.field_8037);
            // A use with an empty hand on DOOR.method_10084() must open the door, and OPEN must
            // show at DOOR and at the top part alike.
            GexpressTestHost.use(alice, DOOR.method_10084(), class_2350.field_11043);
            assertTrue(doorOpen());
            assertTrue(overworld().method_8320(DOOR.method_10086(2)).method_11654(LargeWoodDoorBlock.OPEN));
            // 101 ticks pass with no further use, after which the door must be shut again, so its
            // own closing delay has to fall within that many ticks.
            for (int i = 0; i < 101; i++) server.tick();
            assertFalse(doorOpen());
        }
    }

    @Nested
    class Rules {
        @Test
        void labelsAreCleanedAndCutAndTierIdsIgnoreCase() {
            // A line break becomes a single space, as "Vault\r\nA" gives "Vault A", and a
            // 70-character label is cut to 64.
            assertEquals("Vault A", KeycardItem.sanitizeKeyName("Vault\r\nA"));
            assertEquals(64, KeycardItem.sanitizeKeyName("x".repeat(70)).length());
            // Tier ids match regardless of case, and an unknown id gives null rather than a
            // default tier.
            assertEquals(KeycardItem.Tier.VIP, KeycardItem.Tier.byId("VIP"));
            assertNull(KeycardItem.Tier.byId("gold"));
            // A label that is only a space never matches, not even against that same space.
            assertFalse(KeycardItem.keyMatches(KeycardItem.createStack(KeycardItem.Tier.BASIC, " "), " "));
        }

        @Test
        void aDoorNeedsTwoFreeBlocksAboveAndRoomBelowTheTop() {
            Player alice = GexpressTestHost.join(server, "Alice", false);
            // A leaderboard block is set at DOOR.method_10086(2), the place the door's top part
            // would take, so placement must fail and nothing may appear at DOOR.
            overworld().method_8652(DOOR.method_10086(2), MapSelectBlocks.LEADERBOARD.method_9564(), 3);
            placeDoor(alice);
            assertTrue(overworld().method_8320(DOOR).method_26215());

            // A copy of the ground block is set at y 317, near the world's top, and a door used on
            // it must leave the block above it empty.
            class_2338 top = new class_2338(5, 317, 5);
            overworld().method_8652(top, overworld().method_8320(GROUND), 3);
            GexpressTestHost.hold(alice, new class_1799(MapSelectItems.LARGE_WOOD_DOOR));
            GexpressTestHost.use(alice, top, class_2350.field_11036);
            assertTrue(overworld().method_8320(top.method_10084()).method_26215());
        }
    }
}
