/*
 * Runs a draft round on a ticked server and checks the rules behind it. The Jobs tests set a ready
 * area, join four players, switch the game mode to gexpress:draft and tick once. They then drive
 * the order reveal, one pick per turn through a received DraftPickPayload, and the finishing fade,
 * until the round is ACTIVE with each player holding the role they picked. The Rules tests call
 * DraftSlotBudget, DraftAlignmentAllocator and DraftOfferPlanner directly, with fixed inputs and
 * fixed rolls.
 */
package dev.mapselect.game.draft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.game.draft.DraftAlignmentAllocator.Alignment;
import dev.mapselect.network.game.DraftPickPayload;
import dev.mapselect.network.game.DraftStatePayload;
import dev.mapselect.network.game.DraftWelcomePayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_238;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * A draft round on the stand-in server, started as the game mode's loop starts it, and the rules
 * the draft deals its slots and offers by.
 */
class DraftTest extends ServerTest {

    @Nested
    class Jobs {
        @Test
        void playersAreOfferedThreeRolesInTurnAndTheRoundBeginsWithTheirPicks() {
            List<Player> players = startDraft();
            GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
            // Directly after the start tick, the state every player sees is in the ORDER phase.
            assertEquals(DraftStatePayload.Phase.ORDER, players.getFirst().last(DraftStatePayload.class).phase());
            // The first PICK state only arrives after ORDER_REVEAL_TICKS ticks have passed.
            for (int tick = 0; tick < DraftManager.ORDER_REVEAL_TICKS; tick++) server.tick();
            Map<Player, class_2960> picks = new HashMap<>();
            for (int turn = 0; turn < players.size(); turn++) {
                int position = turn;
                // Turn order follows the position that each player's last state reports, not the
                // join order, so the picker for turn n is the player whose selfPosition is n.
                Player picker = players.stream().filter(player -> player.last(DraftStatePayload.class).selfPosition() == position).findFirst().orElseThrow();
                DraftStatePayload offer = picker.last(DraftStatePayload.class);
                assertEquals(DraftStatePayload.Phase.PICK, offer.phase());
                assertEquals(3, offer.choices().size());
                class_2960 picked = offer.choices().getFirst().roleId();
                picks.put(picker, picked);
                // The pick names the turn, the index of the chosen offer (here 0) and its role id.
                // The tick after it sends the next player's state before the next lookup.
                ServerPlayNetworking.receive(picker.entity, new DraftPickPayload(turn, 0, picked));
                server.tick();
            }
            // The bound uses <=, so FINISH_FADE_TICKS + 1 ticks pass before the round is checked
            // for ACTIVE.
            for (int tick = 0; tick <= DraftManager.FINISH_FADE_TICKS; tick++) server.tick();

            assertEquals(GameWorldComponent.GameStatus.ACTIVE, game.getGameStatus());
            for (Player player : players) {
                assertEquals(picks.get(player), game.getRole(player.entity).identifier());
                assertEquals(picks.get(player), player.last(DraftWelcomePayload.class).roleId());
            }
            // With four players, exactly one picked role can use the killer abilities, whatever
            // the first offers happened to be.
            assertEquals(1, game.getRoles().values().stream().filter(Role::canUseKiller).count());
        }

        @Test
        void aPlayerWhoLeavesTheDraftIsNoLongerInvulnerableUntilTheyReturn() {
            List<Player> players = startDraft();
            Player bob = players.get(1);
            // bob.entity.method_5655() is true while Bob is in the draft. The same entity object
            // reports false once he disconnects, and the entity created when he rejoins as Bob
            // reports true again.
            assertTrue(bob.entity.method_5655());
            server.method_3760().disconnect(bob.entity);
            assertFalse(bob.entity.method_5655());
            assertTrue(GexpressTestHost.join(server, "Bob", false).entity.method_5655());
        }

        /** Four players stand in the ready area, and the draft mode's start runs once. */
        private List<Player> startDraft() {
            // The ready area is set before anyone joins and before the STARTING status, so the
            // single start tick below sees it.
            MapVariablesWorldComponent.KEY.get(server.method_30002()).setReadyArea(new class_238(-8, 60, -8, 8, 70, 8));
            List<Player> players = new ArrayList<>();
            for (String name : List.of("Alice", "Bob", "Carol", "Dave")) players.add(GexpressTestHost.join(server, name, false));
            GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
            // The draft mode is looked up in the registry by its gexpress:draft id; setting
            // STARTING and ticking once runs the mode's start.
            game.setGameMode(WatheGameModes.GAME_MODES.get(class_2960.method_60655("gexpress", "draft")));
            game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
            server.tick();
            return players;
        }
    }

    @Nested
    class Rules {
        @Test
        void killersScaleWithThePlayersUnderTheCustomMaximumAndOnePlayerStaysInnocent() {
            // In each case the three parts add up to the player count: 2+1+7 and 1+1+8 for 10
            // players, 2+0+1 for 3 players and 0+0+1 for 1 player, so the third part never drops
            // below one. Turning the fourth flag on moves one slot from the first part to the
            // third.
            assertEquals(new DraftSlotBudget(2, 1, 7), DraftSlotBudget.calculate(10, true, true, false, 4, 1, 8, 2));
            assertEquals(new DraftSlotBudget(1, 1, 8), DraftSlotBudget.calculate(10, true, true, true, 4, 1, 8, 2));
            assertEquals(new DraftSlotBudget(2, 0, 1), DraftSlotBudget.calculate(3, true, true, false, 1, 5, 1, 5));
            assertEquals(new DraftSlotBudget(0, 0, 1), DraftSlotBudget.calculate(1, true, true, false, 1, 5, 1, 5));
        }

        @Test
        void lastRoundsKillerAndNeutralSwapAndNobodyKeepsASpecialSlot() {
            // Last round the player named killer held KILLER and the one named neutral held
            // NEUTRAL. With one slot of each, the allocation swaps the two and leaves carol and
            // dave INNOCENT, so nobody holds the same special slot twice.
            Map<String, Alignment> previous = Map.of("killer", Alignment.KILLER, "neutral", Alignment.NEUTRAL);
            DraftAlignmentAllocator.Allocation<String> allocation = DraftAlignmentAllocator.allocate(
                    List.of("killer", "neutral", "carol", "dave"), 1, 1, previous::get);
            assertTrue(allocation.possible());
            assertEquals(Map.of("killer", Alignment.NEUTRAL, "neutral", Alignment.KILLER, "carol", Alignment.INNOCENT,
                    "dave", Alignment.INNOCENT), allocation.assignments());

            // Both players held KILLER last round, so the single killer slot cannot be filled
            // without one of them keeping it, and the allocation reports that it is not possible.
            assertFalse(DraftAlignmentAllocator.allocate(List.of("first", "second"), 1, 0, player -> Alignment.KILLER).possible());
        }

        @Test
        void everyDistinctRoleIsOfferedBeforeOneRepeats() {
            // The key function lower-cases each role, so b and B share one key and count as one
            // role. With three slots and a roll of 0, a and b are offered first and the third slot
            // repeats a.
            assertEquals(List.of("a", "b", "a"), DraftOfferPlanner.select(List.of("a", "b", "B"), 3,
                    role -> role.toLowerCase(), role -> 1, bound -> 0));
        }

        @Test
        void aRollFallsWithinEachRolesWeightAndNoWeightCountsAsOne() {
            Map<String, Integer> weights = Map.of("x", 3, "y", 0, "z", 2);
            // A weight of 0 counts as one, so the weights 3, 0 and 2 give x rolls 0 to 2, y roll 3
            // and z rolls 4 and 5. A roll of 3 therefore picks y and a roll of 4 picks z.
            assertEquals(List.of("y"), DraftOfferPlanner.select(List.of("x", "y", "z"), 1, role -> role, weights::get, bound -> 3));
            assertEquals(List.of("z"), DraftOfferPlanner.select(List.of("x", "y", "z"), 1, role -> role, weights::get, bound -> 4));
        }

        @Test
        void anotherAlignmentIsOfferedOnlyWhileALaterSlotHoldsIt() {
            // With INNOCENT and KILLER as the first two arguments, the answer is yes only while
            // the later list still holds a KILLER; a list holding only NEUTRAL gives no.
            assertTrue(DraftOfferPlanner.canOfferAlignment(Alignment.INNOCENT, Alignment.KILLER, List.of(Alignment.KILLER)));
            assertFalse(DraftOfferPlanner.canOfferAlignment(Alignment.INNOCENT, Alignment.KILLER, List.of(Alignment.NEUTRAL)));
        }
    }
}
