/*
 * Drives one client and a server tick by tick through the test host. joinClient connects the
 * client under a profile whose id comes from its name, and its connection records each payload
 * passed to send in SENT before sending it on. The helpers act as a player would: they press
 * bindings and keys, click widgets on the current screen, type characters, and render the HUD to
 * read its text. Each test then checks what reached SENT, the current screen or server state. The
 * Jobs group follows whole features end to end, and the Rules group pins the edge cases of draft
 * picks, poll values, the doomsayer list and ability keys.
 */
package dev.mapselect.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.block.CoinBarrierBlockEntity;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.leaderboard.ClientLeaderboardState;
import dev.mapselect.client.role.doomsayer.ClientDoomsayerState;
import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;
import dev.mapselect.client.screen.CoinBarrierEditScreen;
import dev.mapselect.client.screen.DraftRoleSelectionScreen;
import dev.mapselect.client.screen.LobbyPollBuilderScreen;
import dev.mapselect.client.screen.LobbyPollVoteScreen;
import dev.mapselect.game.draft.DraftManager;
import dev.mapselect.leaderboard.LeaderboardCategory;
import dev.mapselect.network.game.AutoGameStatusPayload;
import dev.mapselect.network.game.DraftPickPayload;
import dev.mapselect.network.game.DraftStatePayload;
import dev.mapselect.network.game.FreshAirAmbienceStatePayload;
import dev.mapselect.network.leaderboard.LeaderboardScrollPayload;
import dev.mapselect.network.poll.LobbyPollCreatePayload;
import dev.mapselect.network.role.altruist.AltruistUsePayload;
import dev.mapselect.network.role.rat.RatInfectPayload;
import dev.mapselect.network.role.sovereign.DiaphanousUsePayload;
import dev.mapselect.network.role.sniffer.SnifferUsePayload;
import dev.mapselect.network.role.veteran.VeteranUsePayload;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.task.FreshAirAreaManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2885;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9779;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.lwjgl.glfw.GLFW;

/**
 * The add-on's client jobs as a player reaches them: the main and client entrypoints started
 * through the loader, and one client joined to a stand-in server, whose payloads reach the
 * client's receivers through their codecs as the client's reach the server's; then the rules the
 * screens and keys follow.
 */
class MapSelectClientTest extends ServerTest {
    /**
     * Position where tests place a leaderboard or coin barrier block, and the position given to
     * every CoinBarrierEditScreen built here.
     */
    private static final class_2338 BLOCK = new class_2338(2, 64, 2);
    /**
     * Filled only by the connection built in joinClient. It is static and shared by every test, so
     * clearSent must empty it before each one or counts would carry over.
     */
    private static final List<class_8710> SENT = new ArrayList<>();
    /**
     * Started once for the class and reused by every test in both nested groups.
     */
    private static class_310 client;

    @BeforeAll
    static void startClient() {
        client = GexpressTestHost.startClient();
    }

    @Override
    protected String config() {
        // A one-second lobby poll, so the vote screen opened in the poll test is gone within the
        // 30 ticks that test waits.
        return "{\"lobbyPollDurationSeconds\": 1}";
    }

    @BeforeEach
    void clearSent() {
        SENT.clear();
    }

    @AfterEach
    void closeScreen() {
        // method_1507 is given null after each test, so a screen one test opened cannot take the
        // next test's keys or clicks.
        client.method_1507(null);
    }

    /** The test's client joins as the player; what it sends is recorded on its way to the server. */
    private class_3222 joinClient(String name, boolean operator) throws IOException {
        // nameUUIDFromBytes is deterministic, so joining as "Alice" twice gives the same id, and
        // the operator flag set on that id carries to the join.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.method_3760().setOperator(profile.getId(), operator);
        // The payload is recorded before super.send runs, so it lands in SENT even if sending it
        // afterwards fails.
        class_634 connection = new class_634(client) {
            @Override
            public void send(class_8710 payload) {
                SENT.add(payload);
                super.send(payload);
            }
        };
        class_3222 player = server.method_3760().connect(profile, connection);
        // joined needs the player that connect returned, so it must come after connect.
        connection.joined(player);
        return player;
    }

    /**
     * In each step the server ticks before the client, so a payload the server sends in a step can
     * be handled by that step's client tick.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
        }
    }

    /**
     * Executes the command text on the server for the given player, so the operator flag from
     * joinClient decides whether commands like "poll" are allowed.
     */
    private void run(class_3222 player, String command) {
        server.method_3734().method_44252(player.method_5671(), command);
    }

    /**
     * Keeps SENT's order, which getFirst and getLast in the tests rely on.
     */
    private static <T> List<T> sent(Class<T> type) {
        return SENT.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Each call is one client tick with the key down. The ability key test counts presses across
     * these ticks.
     */
    private static void press(class_304 key) {
        key.press();
        client.tick();
    }

    /**
     * Unlike press, this runs no client tick, so the open screen reacts to the key at once.
     */
    private static void pressOnScreen(int key) {
        client.field_1774.method_1466(0, key, 0, 1, 0);
    }

    /**
     * Clicks one pixel inside the top-left corner of the first widget whose message equals the
     * label. It does not check visibility and does not tick, and it throws if nothing matches.
     */
    private static void click(String label) {
        class_339 widget = client.field_1755.method_25396().stream()
                .filter(each -> each.method_25369().getString().equals(label)).findFirst().orElseThrow();
        client.field_1755.method_25402(widget.method_46426() + 1, widget.method_46427() + 1, 0);
    }

    private static void type(String text) {
        // chars() yields UTF-16 units, so only characters of the basic plane arrive whole.
        text.chars().forEach(character -> client.field_1755.method_25400((char) character, 0));
    }

    /**
     * Each call renders the HUD afresh into a new context, so calling it again in an assertion
     * message shows the current state.
     */
    private static List<String> hud() {
        class_332 context = new class_332();
        client.field_1705.method_1753(context, new class_9779() {
        });
        return context.text();
    }

    private static Role role(class_2960 id) {
        // Throws if no registered role has the identifier.
        return WatheRoles.ROLES.stream().filter(role -> role.identifier().equals(id)).findFirst().orElseThrow();
    }

    /** The client's player and five others, three blocks apart, begin a round with the client's role forced. */
    private class_3222 startRound(Role role) throws IOException {
        class_3222 self = joinClient("Alice", false);
        self.method_5808(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        // For i = 1 to 5 the passengers stand at z = 3.5, 6.5, … 15.5, so the farthest is 15
        // blocks from the player at z = 0.5. All of them are inside the ready area set next.
        for (int i = 1; i <= 5; i++) GexpressTestHost.join(server, "Passenger" + i, false).entity.method_5808(0.5D, 64.0D, 0.5D + 3 * i, 0.0F, 0.0F);
        MapVariablesWorldComponent.KEY.get(server.method_30002()).setReadyArea(new class_238(-30, 60, -30, 30, 70, 30));
        // FORCED_MODDED_ROLE is static, so clearing it first keeps a role forced in an earlier
        // test from applying again.
        Harpymodloader.FORCED_MODDED_ROLE.clear();
        Harpymodloader.FORCED_MODDED_ROLE.put(self.method_5667(), role);
        GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
        game.setGameMode(Harpymodloader.MODDED_GAMEMODE);
        game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
        // Five ticks leave room for the round to start and for its role state to reach the client
        // before the test reads the HUD.
        tick(5);
        return self;
    }

    @Nested
    class Jobs {
        @Test
        void theDraftScreenOpensOnTheDraftStateAndSendsThePickBack() throws IOException {
            MapVariablesWorldComponent.KEY.get(server.method_30002()).setReadyArea(new class_238(-8, 60, -8, 8, 70, 8));
            class_3222 self = joinClient("Alice", false);
            List<GexpressTestHost.Player> others = new ArrayList<>();
            // With Alice these are four players, which is why the loop below runs four turns.
            for (String name : List.of("Bob", "Carol", "Dave")) others.add(GexpressTestHost.join(server, name, false));
            GameWorldComponent game = GameWorldComponent.KEY.get(server.method_30002());
            game.setGameMode(WatheGameModes.GAME_MODES.get(class_2960.method_60655("gexpress", "draft")));
            game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
            tick(1);
            assertInstanceOf(DraftRoleSelectionScreen.class, client.field_1755);

            // Picks are only made after the order reveal has been waited out.
            tick(DraftManager.ORDER_REVEAL_TICKS);
            // On each turn, the other player whose last DraftStatePayload gives this position
            // picks choice 3 through the server receiver. When none of the three holds the turn,
            // it is the client's, and it presses 2 on the screen.
            for (int turn = 0; turn < 4; turn++) {
                int position = turn;
                GexpressTestHost.Player picker = others.stream()
                        .filter(other -> other.last(DraftStatePayload.class).selfPosition() == position).findFirst().orElse(null);
                if (picker == null) {
                    pressOnScreen(GLFW.GLFW_KEY_2);
                } else {
                    ServerPlayNetworking.receive(picker.entity, new DraftPickPayload(turn, 3, null));
                }
                tick(1);
            }
            DraftPickPayload pick = sent(DraftPickPayload.class).getFirst();
            // Key 2 became choice 1, so keys map to choices counted from zero.
            assertEquals(1, pick.choice());
            // One tick past the finish fade, the screen has closed, and the server's role for
            // Alice is the one whose id the client sent.
            tick(DraftManager.FINISH_FADE_TICKS + 1);
            assertNull(client.field_1755);
            assertEquals(pick.roleId(), game.getRole(self).identifier());
        }

        @Test
        void theAutomaticGameCountdownIsDrawnWhileTheStatusCountsDown() throws IOException {
            class_3222 self = joinClient("Alice", false);
            ServerPlayNetworking.send(self, new AutoGameStatusPayload(true, 27, 6, 6));
            assertTrue(hud().contains("Automatic game starts in 27s"), hud().toString());

            // A countdown of -1 removes the line, even though the first flag is still true.
            ServerPlayNetworking.send(self, new AutoGameStatusPayload(true, -1, 4, 6));
            assertFalse(hud().stream().anyMatch(text -> text.startsWith("Automatic game")));
        }

        @Test
        void pollCommandOpensTheBuilderWhoseCreateStartsAPollThatOpensTheVoteScreen() throws IOException {
            class_3222 self = joinClient("Alice", true);
            run(self, "poll");
            assertInstanceOf(LobbyPollBuilderScreen.class, client.field_1755);
            // The same point createdValue clicks to pick the first role.
            client.field_1755.method_25402(170, 190, 0);
            click("Disable");
            click("Create Poll");
            LobbyPollCreatePayload create = sent(LobbyPollCreatePayload.class).getFirst();
            // Disable is sent as the "enabled" setting with value 0 on target type "role".
            assertEquals(List.of("role", "enabled", 0), List.of(create.targetType(), create.setting(), create.value()));
            tick(1);
            assertInstanceOf(LobbyPollVoteScreen.class, client.field_1755);

            // Thirty ticks outlast the one-second poll set in config.
            tick(30);
            assertNull(client.field_1755, "the poll has ended");
        }

        @Test
        void aPanelsStatsAndThisPlayersDisplayOfItReachTheClientState() throws IOException {
            server.method_30002().method_8652(BLOCK, MapSelectBlocks.LEADERBOARD.method_9564(), 3);
            class_3222 self = joinClient("Alice", true);
            // The command needs operator rights; two ticks carry the new count of five to the
            // client's ranking.
            run(self, "g admin leaderboard set Alice kills 5");
            tick(2);
            assertEquals(5, ClientLeaderboardState.ranked(LeaderboardCategory.KILLS).getFirst().kills());

            // Until the server sends this player's display of the panel, the panel's own is shown.
            assertEquals(new ClientLeaderboardState.DisplayState(LeaderboardCategory.WINS, 2),
                    ClientLeaderboardState.display(client.field_1687, BLOCK, LeaderboardCategory.WINS, 2));
            // Sent as the client, not through a helper, so the server answers with this player's
            // own display of the panel.
            ClientPlayNetworking.send(new LeaderboardScrollPayload(BLOCK, 3));
            tick(1);
            // After a scroll of 3, display returns the server's KILLS at 0 for this player,
            // although the call still passes the panel's WINS and 2.
            assertEquals(new ClientLeaderboardState.DisplayState(LeaderboardCategory.KILLS, 0),
                    ClientLeaderboardState.display(client.field_1687, BLOCK, LeaderboardCategory.WINS, 2));
        }

        @Test
        void theRedRibbonEditScreenOpensOnItsPayloadAndSavesTheForm() throws IOException {
            server.method_30002().method_8652(BLOCK, MapSelectBlocks.COIN_BARRIER.method_9564(), 3);
            class_3222 self = joinClient("Olive", true);
            self.method_5660(true);
            // The hit point is BLOCK's centre shifted by -0.5 on z, used with the face the hit
            // result names.
            class_243 hit = BLOCK.method_46558().method_1019(new class_243(0, 0, -0.5));
            self.field_13987.method_12046(new class_2885(class_1268.field_5808, new class_3965(hit, class_2350.field_11043, BLOCK, false), 0));
            assertInstanceOf(CoinBarrierEditScreen.class, client.field_1755);

            // Typing appends to the prefilled title, so the saved title becomes "Red Ribbon
            // Lounge".
            type(" Lounge");
            // The click at (320, 235) focuses the price field. The backspace clears what it held,
            // so typing 40 saves a price of 40.
            client.field_1755.method_25402(320, 235, 0);
            pressOnScreen(GLFW.GLFW_KEY_BACKSPACE);
            type("40");
            click("Save");
            tick(1);
            CoinBarrierBlockEntity barrier = (CoinBarrierBlockEntity) server.method_30002().method_8321(BLOCK);
            assertEquals(List.of(40, "Red Ribbon Lounge"), List.of(barrier.price(), barrier.title()));
            assertNull(client.field_1755);
        }

        static Stream<Arguments> roles() {
            // Each row holds a role id, the HUD text expected once the round starts (null skips
            // that check), and the payload its primary key sends (null ends the test after the HUD
            // check).
            return Stream.of(
                    Arguments.of(MapSelectRoles.RAT_ID, "Infected 0/5", RatInfectPayload.class),
                    Arguments.of(MapSelectRoles.DOOMSAYER_ID, "Doomsayer 0/3", null),
                    Arguments.of(MapSelectRoles.VETERAN_ID, null, VeteranUsePayload.class),
                    Arguments.of(MapSelectRoles.SNIFFER_ID, null, SnifferUsePayload.class),
                    Arguments.of(MapSelectRoles.ALTRUIST_ID, "Revived 0/2", AltruistUsePayload.class),
                    Arguments.of(MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID, null, DiaphanousUsePayload.class),
                    Arguments.of(MapSelectRoles.CATALOGER_ID, "CATALOG", null));
        }

        @ParameterizedTest
        @MethodSource("roles")
        void aRolesStateReachesItsHudAndItsKeySendsItsUseButNotOverAScreen(class_2960 roleId, String hudText, Class<? extends class_8710> use)
                throws IOException {
            startRound(role(roleId));
            if (hudText != null) assertTrue(hud().contains(hudText), hud().toString());
            // The doomsayer gets five targets: the five passengers startRound adds.
            if (roleId.equals(MapSelectRoles.DOOMSAYER_ID)) assertEquals(5, ClientDoomsayerState.targets().size());
            if (use == null) return;

            // Over an open screen the key must send nothing. After method_1507(null), the same
            // binding sends exactly one use.
            client.method_1507(new CoinBarrierEditScreen(null, BLOCK, 0, ""));
            press(ClientAbilityKeys.primaryBinding());
            assertEquals(List.of(), sent(use));
            client.method_1507(null);
            press(ClientAbilityKeys.primaryBinding());
            assertEquals(1, sent(use).size());
            if (roleId.equals(MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID)) {
                // One tick lets the server's reply to the diaphanous use set a positive remaining
                // time on the client.
                tick(1);
                assertTrue(ClientSovereignOfAdumbrationState.localDiaphanousRemainingTicks() > 0);
            }
        }

        @Test
        void theFreshAirFlagFollowsItsPayloadAndTheRenderDistanceIsRaisedBack() throws Exception {
            class_3222 self = joinClient("Alice", false);
            // The field is private and static, hence the reflection and getBoolean(null).
            Field flag = FreshAirAreaManager.class.getDeclaredField("clientLocalFreshAirAmbience");
            flag.setAccessible(true);
            ServerPlayNetworking.send(self, new FreshAirAmbienceStatePayload(true));
            client.tick();
            assertTrue(flag.getBoolean(null));
            // Once the connection is handed a "Left" text and the client ticks, the flag must read
            // false again.
            self.field_13987.method_52396(class_2561.method_43470("Left"));
            client.tick();
            assertFalse(flag.getBoolean(null), "no world, no ambience");

            joinClient("Alice", false);
            // A distance of 8 is raised to 32 within 21 ticks, while 48, already above 32, is left
            // as set.
            client.field_1690.method_42503().method_41748(8);
            tick(21);
            assertEquals(32, client.field_1690.method_42503().method_41753());
            client.field_1690.method_42503().method_41748(48);
            tick(21);
            assertEquals(48, client.field_1690.method_42503().method_41753());
        }
    }

    @Nested
    class Rules {
        private static DraftStatePayload pick(int self, int active, int remainingTicks) {
            // The three choices come in rat, veteran, altruist order, so key 1 maps to the rat.
            List<DraftStatePayload.RoleChoice> choices = Stream.of(MapSelectRoles.RAT_ID, MapSelectRoles.VETERAN_ID, MapSelectRoles.ALTRUIST_ID)
                    .map(id -> new DraftStatePayload.RoleChoice(id, null, 0, null)).toList();
            return new DraftStatePayload(DraftStatePayload.Phase.PICK, 2, self, active, remainingTicks, choices, List.of());
        }

        @Test
        void aDraftPickIsTakenOnlyOnThePlayersTurnOnceAndWhileTimeLasts() throws IOException {
            joinClient("Alice", false);
            DraftRoleSelectionScreen screen = new DraftRoleSelectionScreen(pick(0, 1, 200));
            client.method_1507(screen);
            // Self is at position 0 while position 1 is active, so the key sends nothing.
            pressOnScreen(GLFW.GLFW_KEY_1);
            assertEquals(List.of(), sent(DraftPickPayload.class), "another player's turn");

            screen.update(pick(0, 0, 200));
            pressOnScreen(GLFW.GLFW_KEY_1);
            // Once the turn is its own, key 1 sends choice 0 with RAT_ID. The following key 4 adds
            // nothing, since only one pick is taken per turn.
            pressOnScreen(GLFW.GLFW_KEY_4);
            assertEquals(List.of(new DraftPickPayload(0, 0, MapSelectRoles.RAT_ID)), sent(DraftPickPayload.class), "one pick a turn");

            // Self and the active position are both 1 with one tick left; after one client tick
            // the time has run out and key 4 sends nothing.
            screen.update(pick(1, 1, 1));
            client.tick();
            pressOnScreen(GLFW.GLFW_KEY_4);
            assertEquals(1, sent(DraftPickPayload.class).size(), "the time is out");
        }

        @Test
        void theDoomsayerIsOfferedTheGuessableRolesInTheOrderOfTheirNames() {
            List<String> offered = ClientDoomsayerState.guessableRoles().stream().map(role -> role.identifier().method_12832()).toList();
            // The offered list equals itself sorted case-insensitively by identifier path, so it
            // is already in name order.
            assertEquals(offered.stream().sorted(String.CASE_INSENSITIVE_ORDER).toList(), offered);
            assertTrue(offered.containsAll(List.of("rat", "killer", "veteran")), offered.toString());
            assertFalse(offered.contains("civilian"), "a special role");
        }

        /** A poll on the first role, with the setting picked and the value typed over what the field held. */
        private int createdValue(String setting, String typed) {
            client.method_1507(new LobbyPollBuilderScreen(null));
            // Picks the first role, as the poll test does, then the setting button by its label.
            client.field_1755.method_25402(170, 190, 0);
            click(setting);
            client.field_1755.method_25402(600, 355, 0);
            // The click at (600, 355) focuses the value field, and four backspaces empty a field
            // of up to four characters.
            for (int i = 0; i < 4; i++) pressOnScreen(GLFW.GLFW_KEY_BACKSPACE);
            type(typed);
            click("Create Poll");
            return sent(LobbyPollCreatePayload.class).getLast().value();
        }

        @Test
        void aPollValueThatIsNoNumberFallsBackAndAnyNumberIsSentWithinFourCharacters() throws IOException {
            joinClient("Alice", true);
            // "abc" falls back to 1 for Set Amount, an empty field gives 100 for Set Chance,
            // "12345" keeps only its first four characters as 1234, and "-5" stays negative.
            assertEquals(1, createdValue("Set Amount", "abc"));
            assertEquals(100, createdValue("Set Chance", ""));
            assertEquals(1234, createdValue("Set Chance", "12345"));
            assertEquals(-5, createdValue("Set Amount", "-5"));
            // Disable always sends 0, whatever was typed.
            assertEquals(0, createdValue("Disable", "7"), "turning off ignores the field");
        }

        @Test
        void anAbilityKeySendsOncePerPressAndAKeyHeldOverAScreenCountsAsNewOnceItCloses() throws IOException {
            startRound(role(MapSelectRoles.VETERAN_ID));
            class_304 key = ClientAbilityKeys.primaryBinding();
            // Three presses over three ticks without a tick in between count as one held press.
            press(key);
            press(key);
            press(key);
            assertEquals(1, sent(VeteranUsePayload.class).size(), "held over three ticks");
            // A client tick with no press releases the key, so the next press sends again.
            client.tick();
            press(key);
            assertEquals(2, sent(VeteranUsePayload.class).size());

            // The press over the screen sends nothing, but once the screen is gone the held key
            // counts as a new press.
            client.method_1507(new CoinBarrierEditScreen(null, BLOCK, 0, ""));
            press(key);
            client.method_1507(null);
            press(key);
            assertEquals(3, sent(VeteranUsePayload.class).size());
        }
    }
}
