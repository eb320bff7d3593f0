/*
 * Starts real rounds of the role loader's game mode with forced roles and modifiers, then uses
 * each ability by feeding its payload to ServerPlayNetworking.receive and ticking the server once.
 * The answer is read from the player's last chat message or from the last payload of a given type.
 * join fixes where each player stands, and the ready area set in startRound holds every position
 * used here. Cooldowns and durations run in ticks at twenty a second, so 500 ticks shows as 25s.
 * Forced roles and modifiers sit in static maps on Harpymodloader that each round start clears and
 * refills.
 */
package dev.mapselect.role;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameRoundEndComponent;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.ability.AbilityCooldownPayload;
import dev.mapselect.network.game.NeutralWinPayload;
import dev.mapselect.network.modifier.MutedPreferencePayload;
import dev.mapselect.network.role.altruist.AltruistFeedPayload;
import dev.mapselect.network.role.altruist.AltruistUsePayload;
import dev.mapselect.network.role.cataloger.CatalogerDossierPayload;
import dev.mapselect.network.role.doomsayer.DoomsayerGuessPayload;
import dev.mapselect.network.role.rat.RatInfectPayload;
import dev.mapselect.network.role.rat.RatInvisibilityPayload;
import dev.mapselect.network.role.rat.RatPlayDeadPayload;
import dev.mapselect.network.role.sniffer.SnifferUsePayload;
import dev.mapselect.network.role.sovereign.DiaphanousUsePayload;
import dev.mapselect.network.role.sovereign.NihilityUsePayload;
import dev.mapselect.network.role.veteran.VeteranUsePayload;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.sniffer.SnifferContrabandPolicy;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2824;
import net.minecraft.class_2886;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_8710;

import org.agmas.harpymodloader.Harpymodloader;
import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The abilities of the first commit's roles and modifiers, each used as the player's client sends
 * it, in a round of the role loader's game mode where the players hold the roles the test forces.
 * Players stand on the floor along the z axis, facing +z.
 */
class RoleAbilitiesTest extends ServerTest {
    /**
     * Set before each test from the server that ServerTest provides.
     */
    private class_3218 overworld;

    @BeforeEach
    void findOverworld() {
        overworld = server.method_30002();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /**
     * Joins a non-operator at block center x 0.5, y 64 and the given z, with yaw and pitch 0
     * (facing +z), so each player stands in front of those with a smaller z.
     */
    private Player join(String name, double z) {
        Player player = GexpressTestHost.join(server, name, false);
        player.entity.method_5808(0.5D, 64.0D, z, 0.0F, 0.0F);
        return player;
    }

    /**
     * Starts the round with each player forced to the role given, and no modifier dealt at random.
     */
    private void startRound(Map<Player, Role> roles, Map<Player, Modifier> modifiers) throws IOException {
        // Writes the role loader's config before the round; a multiplier of 0 leaves the forced
        // map as the only source of modifiers.
        Files.writeString(GexpressTestHost.CONFIG.resolve("harpymodloader.json"), "{\"modifierMultiplier\": 0}");
        // Every position this class uses (x 0.5, y 64, z from 0.5 to 20.5) lies inside this box.
        MapVariablesWorldComponent.KEY.get(overworld).setReadyArea(new class_238(-30, 60, -30, 30, 70, 30));
        // The forced maps are static and keyed by player UUID, so they are emptied first to drop
        // the entries of any earlier round.
        Harpymodloader.FORCED_MODDED_ROLE.clear();
        Harpymodloader.FORCED_MODDED_MODIFIER.clear();
        roles.forEach((player, role) -> Harpymodloader.FORCED_MODDED_ROLE.put(player.entity.method_5667(), role));
        modifiers.forEach((player, modifier) -> Harpymodloader.FORCED_MODDED_MODIFIER.put(player.entity.method_5667(), modifier));
        GameWorldComponent game = GameWorldComponent.KEY.get(overworld);
        game.setGameMode(Harpymodloader.MODDED_GAMEMODE);
        // Setting STARTING and ticking once begins the round, so messages read after startRound
        // include what the start sent.
        game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
        tick(1);
    }

    private void startRound(Map<Player, Role> roles) throws IOException {
        startRound(roles, Map.of());
    }

    /**
     * The player's client sends the payload; the server handles it on its next tick.
     */
    private String send(Player player, class_8710 payload) {
        // Only the last message is returned, so a payload that answers with nothing returns
        // whatever came before it.
        ServerPlayNetworking.receive(player.entity, payload);
        server.tick();
        return player.messages.getLast();
    }

    /**
     * Finds a role registered in WatheRoles.ROLES by identifier; orElseThrow fails the test if the
     * id is missing.
     */
    private static Role role(class_2960 id) {
        return WatheRoles.ROLES.stream().filter(role -> role.identifier().equals(id)).findFirst().orElseThrow();
    }

    private List<? extends PlayerBodyEntity> bodies() {
        // Returns every PLAYER_BODY entity in the overworld; the predicate accepts them all.
        return overworld.method_18198(WatheEntities.PLAYER_BODY, body -> true);
    }

    private void stab(Player killer, Player victim) {
        // Kills the victim through GameFunctions with the killer set and the KNIFE death reason,
        // as a stab in play would.
        GameFunctions.killPlayer(victim.entity, true, killer.entity, GameConstants.DeathReasons.KNIFE);
    }

    @Test
    void theRatInfectsThePlayerItLooksAtAndTheCooldownRefusesASecondInfect() throws IOException {
        Player rat = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 20.5D);
        startRound(Map.of(rat, MapSelectRoles.RAT, bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));

        // Bob stands two blocks in front of the rat and becomes the target; Carol is far out of
        // reach.
        assertEquals("Infected Bob.", send(rat, new RatInfectPayload()));
        // The cooldown is 500 ticks; one tick later 499 remain, which is 24.95 seconds and shows
        // rounded up as 25s.
        assertEquals("Infect ready in 25s.", send(rat, new RatInfectPayload()));
        assertEquals(new AbilityCooldownPayload("rat_infect", 499, 500, false, -1, -1), rat.last(AbilityCooldownPayload.class));
    }

    /**
     * The refusal shows whole seconds rounded up and the ticks left; the cooldown is over on the
     * tick it ends, and no sooner.
     */
    @Test
    void theInfectCooldownCountsDownInTicksAndRoundsSecondsUp() throws IOException {
        Player rat = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 20.5D);
        startRound(Map.of(rat, MapSelectRoles.RAT, bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));
        send(rat, new RatInfectPayload());

        // 478 ticks plus the send's own tick take the 500 down to 21, which is 1.05 seconds and
        // shows as 2s.
        tick(478);
        assertEquals("Infect ready in 2s.", send(rat, new RatInfectPayload()));
        assertEquals(21, rat.last(AbilityCooldownPayload.class).remainingTicks());
        // Another 20 ticks leave 1 tick, shown as 1s; with one more tick the cooldown is over, so
        // the infect goes ahead and finds Bob already infected.
        tick(19);
        assertEquals("Infect ready in 1s.", send(rat, new RatInfectPayload()));
        assertEquals(1, rat.last(AbilityCooldownPayload.class).remainingTicks());
        assertEquals("Bob is already infected.", send(rat, new RatInfectPayload()));
    }

    /**
     * Within three blocks the rat must look at the player, with no block between; a player whose
     * box lies further is not close enough, even looked at. None of these starts the cooldown.
     */
    @Test
    void theInfectNamesWhyItFoundNoTarget() throws IOException {
        Player rat = join("Alice", 0.5D);
        Player bob = join("Bob", 3.0D);
        Player carol = join("Carol", 20.5D);
        startRound(Map.of(rat, MapSelectRoles.RAT, bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));

        // Yaw 90 turns the rat sideways, away from Bob.
        rat.entity.method_5808(0.5D, 64.0D, 0.5D, 90.0F, 0.0F);
        assertEquals("Look at a player to infect.", send(rat, new RatInfectPayload()));
        rat.entity.method_5808(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        // A block at (0,64,1), between the rat at z 0.5 and Bob at z 3.0, blocks the line of
        // sight; the second call sets that spot back before Bob is moved.
        overworld.method_8652(new class_2338(0, 64, 1), class_2246.field_10340.method_9564(), 3);
        assertEquals("Something is in the way.", send(rat, new RatInfectPayload()));
        overworld.method_8652(new class_2338(0, 64, 1), class_2246.field_10124.method_9564(), 3);
        // Taking a player's box as 0.6 wide, Bob's box now starts at z 3.9, which is 3.4 from the
        // rat and past three blocks; at z 3.0 it starts at 2.7, only 2.2 away.
        bob.entity.method_5808(0.5D, 64.0D, 4.2D, 0.0F, 0.0F);
        assertEquals("No one is close enough to infect.", send(rat, new RatInfectPayload()));
        bob.entity.method_5808(0.5D, 64.0D, 3.0D, 0.0F, 0.0F);
        // None of the refusals started the cooldown, so this infect goes through.
        assertEquals("Infected Bob.", send(rat, new RatInfectPayload()));
    }

    @Test
    void theRatTurnsInvisibleAndPlaysDeadForTenSeconds() throws IOException {
        Player rat = join("Alice", 0.5D);
        Player bob = join("Bob", 10.5D);
        Player carol = join("Carol", 20.5D);
        startRound(Map.of(rat, MapSelectRoles.RAT, bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));

        assertEquals("Invisibility enabled.", send(rat, new RatInvisibilityPayload()));
        assertTrue(rat.entity.method_5767());
        assertEquals("Playing dead for up to 10 seconds. Press Tertiary Ability to stand up early.", send(rat, new RatPlayDeadPayload()));
        // Playing dead spawns a body that carries the rat's UUID.
        assertEquals(rat.entity.method_5667(), bodies().getFirst().getPlayerUuid());
        // 200 ticks is the ten seconds; by then the rat has stood up, its body is gone and it is
        // no longer invisible.
        tick(200);
        assertEquals("You stand back up.", rat.messages.getLast());
        assertEquals(List.of(), bodies());
        assertFalse(rat.entity.method_5767());
    }

    @Test
    void theDoomsayersCorrectGuessesCountAndReachingTheGoalWinsTheRound() throws IOException {
        Player doomsayer = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 4.5D);
        Player dave = join("Dave", 6.5D);
        // Every role guessed below is one this round dealt; Veteran and Sniffer are looked up by
        // id.
        startRound(Map.of(doomsayer, MapSelectRoles.DOOMSAYER, bob, role(MapSelectRoles.VETERAN_ID),
                carol, WatheRoles.KILLER, dave, role(MapSelectRoles.SNIFFER_ID)));

        // Guesses use the role's lowercase path, and each correct guess adds one toward the goal
        // of 3.
        assertEquals("Correct: Bob was Veteran.  1/3", send(doomsayer, new DoomsayerGuessPayload(bob.entity.method_5667(), "veteran")));
        // An unknown path is refused and the count stays at 1.
        assertEquals("Choose a role from the Doomsayer list.", send(doomsayer, new DoomsayerGuessPayload(carol.entity.method_5667(), "plumber")));
        assertEquals("Correct: Carol was Killer.  2/3", send(doomsayer, new DoomsayerGuessPayload(carol.entity.method_5667(), "killer")));
        assertEquals("Correct: Dave was Sniffer.  3/3", send(doomsayer, new DoomsayerGuessPayload(dave.entity.method_5667(), "sniffer")));

        // Reaching 3/3 ends the round at once with LOOSE_END, and other players receive a
        // NeutralWinPayload naming the doomsayer and the win's translation key.
        assertFalse(GameWorldComponent.KEY.get(overworld).isRunning());
        assertEquals(GameFunctions.WinStatus.LOOSE_END, GameRoundEndComponent.KEY.get(overworld).getWinStatus());
        NeutralWinPayload win = bob.last(NeutralWinPayload.class);
        assertEquals(doomsayer.entity.method_5667(), win.winnerId());
        assertEquals("announcement.win.gexpress.doomsayer", win.translationKey());
    }

    /**
     * Civilian is the round's filler role, so no one can guess it; a wrong guess takes a point
     * back but never goes below zero, and a fulfilled prophecy is not counted twice.
     */
    @Test
    void theDoomsayerGuessesOnlyDealtRolesAndLosesAPointOnAWrongGuess() throws IOException {
        Player doomsayer = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 4.5D);
        startRound(Map.of(doomsayer, MapSelectRoles.DOOMSAYER, bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));

        // Civilian is refused as not on the list, so no point is taken.
        assertEquals("Choose a role from the Doomsayer list.", send(doomsayer, new DoomsayerGuessPayload(bob.entity.method_5667(), "civilian")));
        // A wrong guess while the count is 0 leaves it at 0.
        assertEquals("Wrong. Your prophecy falls to 0/3.", send(doomsayer, new DoomsayerGuessPayload(bob.entity.method_5667(), "killer")));
        // The guess still matches with surrounding spaces and upper case.
        assertEquals("Correct: Carol was Killer.  1/3", send(doomsayer, new DoomsayerGuessPayload(carol.entity.method_5667(), " KILLER ")));
        // Carol is already counted, so the count stays at 1 and no point is lost.
        assertEquals("You already fulfilled Carol's prophecy.", send(doomsayer, new DoomsayerGuessPayload(carol.entity.method_5667(), "killer")));
        // Doomsayer was dealt but is not Bob's role, so the count drops from 1 to 0.
        assertEquals("Wrong. Your prophecy falls to 0/3.", send(doomsayer, new DoomsayerGuessPayload(bob.entity.method_5667(), "doomsayer")));
    }

    @Test
    void theVeteransAlertStopsAKnifeAndExpiresAndTheLastUseIsRefused() throws IOException {
        // Bob stands behind the veteran at z 0.5 and faces it at z 2.0.
        Player veteran = join("Alice", 2.0D);
        Player bob = join("Bob", 0.5D);
        Player carol = join("Carol", 20.5D);
        startRound(Map.of(veteran, role(MapSelectRoles.VETERAN_ID), bob, WatheRoles.KILLER, carol, WatheRoles.CIVILIAN));

        assertEquals("Veteran Alert active for 15 seconds.", send(veteran, new VeteranUsePayload()));
        GexpressTestHost.hold(bob, new class_1799(WatheItems.KNIFE));
        // Sends a packet through Bob's network handler as his client would, with the knife in
        // hand; during the alert the veteran is told Bob was stopped and stays alive.
        bob.entity.field_13987.method_12065(new class_2886(class_1268.field_5808, 0, 0.0F, 0.0F));
        assertEquals("Alert stopped Bob.", veteran.messages.getLast());
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(veteran.entity));

        // The alert can be used again while uses remain; this second use runs its full 300 ticks,
        // the 15 seconds, until it expires.
        assertEquals("Veteran Alert active for 15 seconds.", send(veteran, new VeteranUsePayload()));
        tick(300);
        assertEquals("Veteran Alert expired.", veteran.messages.getLast());
        // Both alerts are spent, so the third use is refused and the cooldown payload reports 0 of
        // 300 ticks.
        assertEquals("No Veteran Alerts left.", send(veteran, new VeteranUsePayload()));
        assertEquals(new AbilityCooldownPayload("veteran_alert", 0, 300, false, 0, 2), veteran.last(AbilityCooldownPayload.class));
    }

    @Test
    void theAltruistRevivesTheFreshBodyItLooksAtAndHearsWhatTheRevivedDo() throws IOException {
        Player altruist = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 4.5D);
        startRound(Map.of(altruist, role(MapSelectRoles.ALTRUIST_ID), bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));
        // Carol's knife kill leaves Bob's body at z 2.5, in front of the altruist.
        stab(carol, bob);
        assertTrue(bob.entity.method_7325());

        // Uses are counted out of 2; the revived player comes back alive with the MUTED modifier,
        // and the body is removed.
        assertEquals("Revives used: 1/2.", send(altruist, new AltruistUsePayload()));
        assertEquals("The Altruist revived you.", bob.messages.getLast());
        assertTrue(GameFunctions.isPlayerAliveAndSurvival(bob.entity));
        assertTrue(WorldModifierComponent.KEY.get(overworld).isModifier(bob.entity, MapSelectModifiers.MUTED));
        assertEquals(List.of(), bodies());

        // Bob's client interacts with Carol, and the altruist is sent that interaction as a feed
        // line.
        bob.entity.field_13987.method_12062(class_2824.method_34207(carol.entity, false, class_1268.field_5808));
        assertEquals(new AltruistFeedPayload("Bob interacted with Carol."), altruist.last(AltruistFeedPayload.class));
    }

    /**
     * A body may be revived up to thirty seconds after the death, not a tick later.
     */
    @Test
    void theAltruistRevivesABodyUpToThirtySecondsOld() throws IOException {
        Player altruist = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player carol = join("Carol", 4.5D);
        startRound(Map.of(altruist, role(MapSelectRoles.ALTRUIST_ID), bob, WatheRoles.CIVILIAN, carol, WatheRoles.KILLER));

        stab(carol, bob);
        // Ticks until the body's field_6012 reaches 600, thirty seconds, before the payload is
        // sent; the revive still works at that count.
        tick(600 - bodies().getFirst().field_6012);
        assertEquals("Revives used: 1/2.", send(altruist, new AltruistUsePayload()));
        // Bob is alive again, so a second stab leaves a new body; the revive removed the first
        // one.
        stab(carol, bob);
        // One tick past 600, the revive is refused.
        tick(601 - bodies().getFirst().field_6012);
        assertEquals("That body has been dead too long to revive.", send(altruist, new AltruistUsePayload()));
    }

    @Test
    void theSovereignsDiaphanousWaitsOutItsCooldownAndNihilityNeedsThreeKills() throws IOException {
        Player sovereign = join("Alice", 0.5D);
        List<Player> passengers = List.of(join("Bob", 2.5D), join("Carol", 4.5D), join("Dave", 6.5D), join("Eve", 8.5D));
        startRound(Map.of(sovereign, role(MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID), passengers.get(0), WatheRoles.CIVILIAN,
                passengers.get(1), WatheRoles.CIVILIAN, passengers.get(2), WatheRoles.CIVILIAN, passengers.get(3), WatheRoles.CIVILIAN));

        assertEquals("Diaphanous.", send(sovereign, new DiaphanousUsePayload()));
        // 160 ticks plus the send's tick later, Diaphanous still refuses, with 35s to go.
        tick(160);
        assertEquals("Diaphanous ready in 35s.", send(sovereign, new DiaphanousUsePayload()));

        // The kill count starts at 0 and each stab by the sovereign reports progress; the third
        // kill makes Nihility usable.
        assertEquals("Nihility needs 3 more kills.", send(sovereign, new NihilityUsePayload()));
        stab(sovereign, passengers.get(0));
        assertEquals("Nihility: 1/3 kills.", sovereign.messages.getLast());
        stab(sovereign, passengers.get(1));
        stab(sovereign, passengers.get(2));
        assertEquals("Nihility is ready.", sovereign.messages.getLast());
        assertEquals("Nihility.", send(sovereign, new NihilityUsePayload()));
    }

    @Test
    void theCatalogerReceivesADossierOfFivePassengers() throws IOException {
        Player cataloger = join("Alice", 0.5D);
        Player killer = join("Bob", 2.5D);
        // Six players: the dossier covers the five other than the cataloger, one killer and four
        // civilians.
        startRound(Map.of(cataloger, role(MapSelectRoles.CATALOGER_ID), killer, WatheRoles.KILLER,
                join("Carol", 4.5D), WatheRoles.CIVILIAN, join("Dave", 6.5D), WatheRoles.CIVILIAN,
                join("Eve", 8.5D), WatheRoles.CIVILIAN, join("Frank", 10.5D), WatheRoles.CIVILIAN));
        // The dossier is read ten ticks into the round.
        tick(10);

        CatalogerDossierPayload dossier = cataloger.last(CatalogerDossierPayload.class);
        assertTrue(dossier.active());
        assertEquals(5, dossier.passengers().size());
        assertEquals(1, dossier.evilCount());
        assertEquals(4, dossier.civilianCount());
        // The role named exactly must be one of those held among the five.
        assertTrue(List.of("killer", "civilian").contains(dossier.exactRolePath()));
    }

    @Test
    void theSnifferNamesTheContrabandTheTargetCarries() throws IOException {
        Player sniffer = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        startRound(Map.of(sniffer, role(MapSelectRoles.SNIFFER_ID), bob, WatheRoles.KILLER));
        // Bob carries two knives, yet the answer names the knife's display name only once.
        bob.entity.method_31548().method_7394(new class_1799(WatheItems.KNIFE));
        bob.entity.method_31548().method_7394(new class_1799(WatheItems.KNIFE));

        assertEquals("Contraband on Bob: " + new class_1799(WatheItems.KNIFE).method_7964().getString() + ".",
                send(sniffer, new SnifferUsePayload()));
        // A successful sniff starts a cooldown that shows as 45s one tick later.
        assertEquals("Sniff ready in 45s.", send(sniffer, new SnifferUsePayload()));
    }

    /**
     * Listed ids count whatever their path; other paths count when they name a weapon, unless
     * they are a decoy, an icon or empty; nothing of Minecraft's own is contraband.
     */
    @Test
    void theContrabandPolicy() {
        // wathe:lockpick counts because it is a listed id.
        assertTrue(SnifferContrabandPolicy.isContraband(class_2960.method_60655("wathe", "lockpick")));
        // A path naming a weapon counts in any namespace outside Minecraft's.
        assertTrue(SnifferContrabandPolicy.isContraband(class_2960.method_60655("othermod", "golden_revolver")));
        // The fake_, icon_ and _empty paths are excluded even though they name weapons.
        assertFalse(SnifferContrabandPolicy.isContraband(class_2960.method_60655("othermod", "fake_knife")));
        assertFalse(SnifferContrabandPolicy.isContraband(class_2960.method_60655("othermod", "icon_grenade")));
        assertFalse(SnifferContrabandPolicy.isContraband(class_2960.method_60655("othermod", "c4_empty")));
        // Minecraft's namespace never counts, even for a weapon path.
        assertFalse(SnifferContrabandPolicy.isContraband(class_2960.method_60655("minecraft", "knife")));
        // wathe:note is neither listed nor a weapon path.
        assertFalse(SnifferContrabandPolicy.isContraband(class_2960.method_60655("wathe", "note")));
    }

    @Test
    void tallScalesAPlayerAndPestControlAnnouncesTheTrapsToARoundWithARat() throws IOException {
        Player alice = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        Player rat = join("Carol", 4.5D);
        startRound(Map.of(alice, WatheRoles.CIVILIAN, bob, WatheRoles.KILLER, rat, MapSelectRoles.RAT),
                Map.of(alice, MapSelectModifiers.TALL, bob, modifier(MapSelectModifiers.PEST_CONTROL_ID)));

        // Tall sets the attribute read here to 1.33, and because the round has a rat, the killer
        // holding Pest Control is told about rat traps at 75 gold.
        assertEquals(1.33D, alice.entity.method_45325(class_5134.field_47760), 1e-6);
        assertEquals("Pest Control: Rat Traps are available in your shop for 75 gold.", bob.messages.getLast());
    }

    @Test
    void pestControlIsTakenBackFromARoundWithoutARat() throws IOException {
        Player alice = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        startRound(Map.of(alice, WatheRoles.CIVILIAN, bob, WatheRoles.KILLER), Map.of(bob, modifier(MapSelectModifiers.PEST_CONTROL_ID)));

        // With no rat in the round, the modifier is taken back at round start, leaving Bob with
        // none.
        assertEquals(List.of(), WorldModifierComponent.KEY.get(overworld).getModifiers(bob.entity.method_5667()));
    }

    @Test
    void aPlayerWhoOptsIntoMutedIsMutedWhenTheRoundStarts() throws IOException {
        Player alice = join("Alice", 0.5D);
        Player bob = join("Bob", 2.5D);
        // The preference is only stored; Alice has no MUTED modifier until the round starts.
        ServerPlayNetworking.receive(alice.entity, new MutedPreferencePayload(true));
        tick(1);
        assertFalse(WorldModifierComponent.KEY.get(overworld).isModifier(alice.entity, MapSelectModifiers.MUTED));

        startRound(Map.of(alice, WatheRoles.CIVILIAN, bob, WatheRoles.KILLER));
        // Only the player who opted in is muted.
        assertTrue(WorldModifierComponent.KEY.get(overworld).isModifier(alice.entity, MapSelectModifiers.MUTED));
        assertFalse(WorldModifierComponent.KEY.get(overworld).isModifier(bob.entity, MapSelectModifiers.MUTED));
    }

    /**
     * Works like role, looking the id up in HMLModifiers.MODIFIERS and failing if it is missing.
     */
    private static Modifier modifier(class_2960 id) {
        return HMLModifiers.MODIFIERS.stream().filter(modifier -> modifier.identifier().equals(id)).findFirst().orElseThrow();
    }
}
