/*
 * Runs G'Lib's virtual-room server features through /room commands and checks what players receive
 * and what is written under the world folder. Each test gets a new server on its own temporary
 * world, and startServer records every server it starts so stopServers stops them all. Player
 * collects the messages, payloads and packets sent to one connection, and its last and
 * blockUpdates methods read them back. awaitMessage ticks until an asynchronous repository reply
 * arrives.
 */
package io.github.galrinia.glib.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.galrinia.glib.api.room.GlibRoomAccess;
import io.github.galrinia.glib.api.room.GlibRoomLibrary;
import io.github.galrinia.glib.api.room.RoomId;
import io.github.galrinia.glib.api.room.RoomMarker;
import io.github.galrinia.glib.api.room.VirtualRoom;
import io.github.galrinia.glib.network.RoomLibrarySyncPayload;
import io.github.galrinia.glib.network.RoomOverlayStatePayload;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2626;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import roomrepository.RoomRepositoryServer;

/**
 * The virtual-room jobs as an operator reaches them: G'Lib started through its entrypoint, a
 * stand-in server on a temporary world, and /room commands run by players.
 */
class RoomRuntimeTest {
    @TempDir
    Path world;
    /**
     * Some tests start a second server while the first still runs; both stay here until
     * stopServers.
     */
    private final List<MinecraftServer> servers = new ArrayList<>();
    private MinecraftServer server;

    @BeforeAll
    static void startGlib() {
        FabricLoaderImpl.INSTANCE.startMain();
    }

    @BeforeEach
    void startServer() {
        server = startServer(world);
    }

    @AfterEach
    void stopServers() {
        servers.forEach(MinecraftServer::stop);
    }

    private MinecraftServer startServer(Path folder) {
        MinecraftServer started = new MinecraftServer(folder, line -> {
        });
        started.start();
        servers.add(started);
        return started;
    }

    private static Player join(MinecraftServer server, String name, boolean operator) throws IOException {
        // A name-based UUID gives the same id for the same name on any server, which lets the
        // crash test's second server match Alice to her return-journal entry.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.method_3760().setOperator(profile.getId(), operator);
        Player player = new Player();
        // connect gets the Player as its callback, so messages and payloads sent during the join,
        // such as the room library, are recorded before entity is set.
        player.entity = server.method_3760().connect(profile, player);
        return player;
    }

    private void run(Player player, String command) {
        // Always uses the field server, so reassigning it sends every later command to the newest
        // server.
        server.method_3734().method_44252(player.entity.method_5671(), command);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Captures the 5 x 4 x 5 box on the world's surface, a floor of stone with air above, as hall. */
    private void captureHall(Player player) {
        captureHall(player, "The Hall");
    }

    private void captureHall(Player player, String name) {
        run(player, "room pos1 0 63 0");
        run(player, "room pos2 4 66 4");
        run(player, "room capture hall " + name);
    }

    /** Ticks, giving the room repository time to answer, until the player hears back. */
    private String awaitMessage(Player player, int before) throws InterruptedException {
        // Stops once the count grows past before, or after 500 rounds of a tick and a 10 ms sleep,
        // about five seconds; a timeout then shows as a wrong last message, or as an exception if
        // none ever arrived.
        for (int waited = 0; waited < 500 && player.messages.size() == before; waited++) {
            server.tick();
            Thread.sleep(10);
        }
        return player.messages.getLast();
    }

    @Nested
    class Jobs {
        @Test
        void capturesTheSelectedCornersAndSavesTheRoom() throws IOException {
            Player alice = join(server, "Alice", true);
            captureHall(alice);

            assertEquals("Saved room 'hall' (25 blocks, 1 markers).", alice.messages.getLast());
            // Each room is saved as glib/rooms/<id>.json under the world folder.
            VirtualRoom saved = GlibRoomLibrary.fromJson(Files.readString(world.resolve("glib/rooms/hall.json")));
            assertEquals("The Hall", saved.displayName());
            assertEquals(25, saved.blocks().size());
            RoomMarker spawn = saved.markers().getFirst();
            assertEquals(RoomMarker.Kind.SPAWN, spawn.kind());
            assertEquals(1, spawn.position().y());
        }

        @Test
        void listsTheSavedRooms() throws IOException {
            Player alice = join(server, "Alice", true);
            run(alice, "room list");
            assertEquals("No virtual rooms are saved.", alice.messages.getLast());

            captureHall(alice);
            run(alice, "room list");
            // The list line gives id, display name, width x height x depth and the block count.
            assertEquals("hall - The Hall (5x4x5, 25 blocks)", alice.messages.getLast());
        }

        @Test
        void enteringMovesThePlayerIntoTheRoomAndLeavingBringsThemBack() throws IOException {
            Player alice = join(server, "Alice", true);
            captureHall(alice);
            class_243 before = alice.entity.method_19538();

            run(alice, "room enter hall");
            RoomOverlayStatePayload begin = alice.last(RoomOverlayStatePayload.class);
            assertTrue(begin.active());
            class_243 inside = alice.entity.method_19538();
            // The spawn marker is at room position 0 1 0, so the player stands one above the anchor.
            assertEquals(new class_243(begin.anchor().method_10263() + 0.5, begin.anchor().method_10264() + 1,
                    begin.anchor().method_10260() + 0.5), inside);
            // One block update reaches the player for each captured block, 25 in all.
            assertEquals(25, alice.blockUpdates());
            assertTrue(alice.messages.getLast().startsWith("Entered virtual room 'The Hall'"));

            run(alice, "room leave");
            assertFalse(alice.last(RoomOverlayStatePayload.class).active());
            assertEquals(before, alice.entity.method_19538());
            assertEquals("Left the virtual room.", alice.messages.getLast());
        }

        @Test
        void refusesABadIdAndAnUnknownRoom() throws IOException {
            Player alice = join(server, "Alice", true);
            run(alice, "room enter bad.id");
            // The '.' is outside the allowed characters, so the id is refused before any lookup.
            assertEquals("Invalid room id 'bad.id': use 1 to 64 characters from a-z, 0-9, '_' and '-'", alice.messages.getLast());
            run(alice, "room enter cellar");
            assertEquals("Unknown virtual room 'cellar'", alice.messages.getLast());
        }

        @Test
        void sendsTheRoomLibraryToAJoiningPlayer() throws IOException {
            Player alice = join(server, "Alice", true);
            // Alice already got a library payload with no rooms at her join, before any capture.
            assertEquals(0, alice.last(RoomLibrarySyncPayload.class).totalRooms());
            captureHall(alice);

            // Bob is not an operator, yet the library still reaches him when he joins.
            Player bob = join(server, "Bob", false);
            RoomLibrarySyncPayload library = bob.last(RoomLibrarySyncPayload.class);
            assertEquals(List.of(new RoomLibrarySyncPayload.Entry("hall", "The Hall", 5, 4, 5, 25, 1)), library.rooms());
        }

        @Test
        void pushesARoomToTheRepositoryAndPullsItBack() throws Exception {
            try (RoomRepositoryServer repository = RoomRepositoryServer.start(0, null)) {
                System.setProperty(RoomRepositoryClient.ADDRESS_PROPERTY, repository.address().toString());
                // The property is set before this server starts, on a subfolder of the world; run
                // now targets this server while the first keeps running.
                server = startServer(world.resolve("with-repository"));
                Player alice = join(server, "Alice", true);
                captureHall(alice);

                run(alice, "room repository push hall");
                // The push answers asynchronously, so awaitMessage ticks until the reply arrives.
                assertEquals("Pushed room 'hall' to the repository (new).", awaitMessage(alice, alice.messages.size()));

                Files.delete(world.resolve("with-repository/glib/rooms/hall.json"));
                run(alice, "room reload");
                // Deleting the file and reloading drops hall from the library, so the pull has
                // something to restore.
                assertEquals("Reloaded the room library: 0 added, 0 updated, 1 removed.", alice.messages.getLast());
                run(alice, "room repository pull");
                assertEquals("Pulled 1 room(s) from the repository: 1 saved, 0 unchanged, 0 unreadable.",
                        awaitMessage(alice, alice.messages.size()));
                assertTrue(RoomRuntime.library(server).find(RoomId.of("hall")).isPresent());
            } finally {
                // Cleared in finally so no later test sees the repository address.
                System.clearProperty(RoomRepositoryClient.ADDRESS_PROPERTY);
            }
        }
    }

    @Nested
    class Rules {
        @Test
        void roomIdsAndNamesStayWithinTheirLimits() throws IOException {
            Player alice = join(server, "Alice", true);
            // 64 characters pass the id check and reach the lookup; 65 fail the check itself.
            run(alice, "room enter " + "a".repeat(64));
            assertEquals("Unknown virtual room '" + "a".repeat(64) + "'", alice.messages.getLast());
            run(alice, "room enter " + "a".repeat(65));
            assertTrue(alice.messages.getLast().startsWith("Invalid room id"));

            // 257 characters are refused and 256 accepted, each time capturing the same box as
            // hall.
            captureHall(alice, "n".repeat(257));
            assertEquals("Room display names must have at most 256 characters and no NUL", alice.messages.getLast());
            captureHall(alice, "n".repeat(256));
            assertEquals("Saved room 'hall' (25 blocks, 1 markers).", alice.messages.getLast());
        }

        @Test
        void captureNeedsBothCorners() throws IOException {
            Player alice = join(server, "Alice", true);
            run(alice, "room pos1 0 63 0");
            run(alice, "room capture hall The Hall");
            assertEquals("Select both corners first with /room pos1 and /room pos2.", alice.messages.getLast());
        }

        @Test
        void enteringAgainWaitsTwoSeconds() throws IOException {
            Player alice = join(server, "Alice", true);
            captureHall(alice);
            run(alice, "room enter hall");
            run(alice, "room leave");
            // Two seconds are 40 ticks at 20 a second: 39 ticks after leaving is still too soon,
            // and 40 more ticks later the enter succeeds.
            tick(39);
            run(alice, "room enter hall");
            assertEquals("Wait two seconds before entering or joining another virtual room", alice.messages.getLast());
            tick(40);
            run(alice, "room enter hall");
            assertTrue(alice.messages.getLast().startsWith("Entered virtual room"));
        }

        @Test
        void theReturnJournalBringsAPlayerBackAfterACrash() throws IOException {
            Player alice = join(server, "Alice", true);
            captureHall(alice);
            // Puts Alice at a known spot facing yaw 90, so the recovered position can be checked
            // exactly.
            alice.entity.method_14251(server.method_30002(), 10.5, 64, 10.5, 90, 0);
            run(alice, "room enter hall");

            // The first server never stops, as in a crash; a new one starts on the same world.
            server = startServer(world);
            Player again = join(server, "Alice", true);
            assertEquals(new class_243(10.5, 64, 10.5), again.entity.method_19538());
            assertEquals(90, again.entity.method_36454());
            assertEquals("Recovered your position after an interrupted virtual-room session.", again.messages.getLast());
            // Once used, the entry keyed by Alice's UUID is gone from the journal file.
            assertFalse(Files.readString(world.resolve("glib/pending-room-returns.properties"))
                    .contains(again.entity.method_5667().toString()));
        }

        @Test
        void aBrokenRoomFileIsReportedAndTheOthersStillLoad() throws IOException {
            Player alice = join(server, "Alice", true);
            captureHall(alice);
            // Not valid JSON; the reload names this file in its report and still loads hall.
            Files.writeString(world.resolve("glib/rooms/broken.json"), "{not a room");

            run(alice, "room reload");
            assertTrue(alice.messages.getLast().startsWith("Could not read broken.json: "));
            run(alice, "room list");
            assertEquals("hall - The Hall (5x4x5, 25 blocks)", alice.messages.getLast());
        }

        @Test
        void theCommandsAskTheAccessCheckEachTime() throws IOException {
            Player bob = join(server, "Bob", false);
            run(bob, "room list");
            // Without operator status the access check hides /room entirely, so the dispatcher
            // reports an unknown command.
            assertTrue(bob.messages.getLast().startsWith("Unknown or incomplete command"));
            try {
                // The replaced check applies to the very next command, with no reload.
                GlibRoomAccess.setServerAccess(source -> true);
                run(bob, "room list");
                assertEquals("No virtual rooms are saved.", bob.messages.getLast());
            } finally {
                // Put back in finally so the replacement never reaches later tests.
                GlibRoomAccess.setServerAccess(source -> source.method_9259(2));
            }
        }
    }

    /** What a player's client receives. */
    private static final class Player implements class_3244.Client {
        private final List<String> messages = new ArrayList<>();
        private final List<class_8710> payloads = new ArrayList<>();
        private final List<class_2596<?>> packets = new ArrayList<>();
        private class_3222 entity;

        @Override
        public void payload(class_8710 payload) {
            payloads.add(payload);
        }

        @Override
        public void packet(class_2596<?> packet) {
            packets.add(packet);
        }

        @Override
        public void message(class_2561 message, boolean overlay) {
            messages.add(message.getString());
        }

        <T> T last(Class<T> type) {
            // Walks payloads newest first and returns the most recent of that type; orElseThrow
            // throws if none has arrived.
            return payloads.reversed().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
        }

        long blockUpdates() {
            // Counts every class_2626 packet received, which the enter test checks against the 25
            // captured blocks.
            return packets.stream().filter(class_2626.class::isInstance).count();
        }
    }
}
