/*
 * Checks G'Lib's client-side features end to end, then the UI kit's rules with worked numbers. One
 * client, built once after the loader's main start, runs the client entrypoints and is shared by
 * every test. Each test gets a new server on its own temporary world, started before the test and
 * stopped after it. Jobs tests connect the client with joinAndCaptureHall, press the menu key with
 * pressMenuKey, and read or click the screen in field_1755 through widgetLabels and click.
 */
package io.github.galrinia.glib.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.github.galrinia.glib.api.client.menu.GlibMenuContributor;
import io.github.galrinia.glib.api.client.menu.GlibMenuRegistry;
import io.github.galrinia.glib.api.client.menu.GlibMenuScreen;
import io.github.galrinia.glib.api.client.ui.GlibRect;
import io.github.galrinia.glib.api.client.ui.GlibScrollableRegion;
import io.github.galrinia.glib.api.client.ui.GlibTutorialOverlay;
import io.github.galrinia.glib.api.client.ui.GlibUi;
import io.github.galrinia.glib.api.client.ui.GlibWorkTree;
import io.github.galrinia.glib.client.room.ClientRoomLibrary;
import io.github.galrinia.glib.client.room.ClientRoomOverlay;
import io.github.galrinia.glib.client.room.GlibRoomLibraryScreen;
import io.github.galrinia.glib.network.RoomLibrarySyncPayload;
import io.github.galrinia.glib.network.RoomOverlayStatePayload;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import socialservice.SocialServiceServer;

/**
 * G'Lib's client jobs as a player reaches them: both entrypoints started through the loader, one
 * client joined to a stand-in server on a temporary world; then the rules of the UI kit.
 */
class GlibClientTest {
    private static class_310 client;
    /**
     * JUnit gives each test a new empty folder, so no room captured in one test exists on the next
     * test's world.
     */
    @TempDir
    Path world;
    private MinecraftServer server;

    @BeforeAll
    static void startGlib() {
        // Runs once per class in this order: the loader's main start, then the client, then the
        // client entrypoints.
        FabricLoaderImpl.INSTANCE.startMain();
        client = new class_310(854, 480, screen -> {
        });
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(world, line -> {
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
        client.method_1507(null);
    }

    /** An operator joins with the test's client and captures the 5 x 4 x 5 box on the surface as hall. */
    private class_3222 joinAndCaptureHall(String name) throws IOException {
        // A name-based UUID gives the same id for the same name every time, so the operator flag
        // set next belongs to the profile that joins.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.method_3760().setOperator(profile.getId(), true);
        // The connection wraps the shared client and learns its player only after connect returns,
        // so payloads the server sends reach the client's room library and overlay.
        class_634 connection = new class_634(client);
        class_3222 player = server.method_3760().connect(profile, connection);
        connection.joined(player);
        // Both corners are inclusive, so x 0 to 4, y 63 to 66 and z 0 to 4 make the 5 x 4 x 5 box.
        run(player, "room pos1 0 63 0");
        run(player, "room pos2 4 66 4");
        run(player, "room capture hall The Hall");
        return player;
    }

    private void run(class_3222 player, String command) {
        server.method_3734().method_44252(player.method_5671(), command);
    }

    private static void pressMenuKey() {
        class_304.byTranslationKey("key.glib.menu").press();
        client.tick();
    }

    private static List<String> widgetLabels() {
        return client.field_1755.method_25396().stream().map(widget -> widget.method_25369().getString()).toList();
    }

    private static void click(String label) {
        // orElseThrow fails the calling test when no widget shows that label; the click lands one
        // unit in from the widget's method_46426 and method_46427 corner.
        class_339 widget = client.field_1755.method_25396().stream()
                .filter(each -> each.method_25369().getString().equals(label)).findFirst().orElseThrow();
        client.field_1755.method_25402(widget.method_46426() + 1, widget.method_46427() + 1, 0);
    }

    @Nested
    class Jobs {
        @Test
        void connectsToTheSocialServiceAtStartAndClosesAtStop() throws Exception {
            // With no address the client starts all the same.
            client.start();

            // poll waits up to five seconds and returns null on timeout, so a missing event fails
            // the equals check instead of blocking.
            BlockingQueue<String> events = new LinkedBlockingQueue<>();
            try (SocialServiceServer social = SocialServiceServer.start(0, events::add)) {
                System.setProperty("glib.social.address", social.address());
                client.start();
                assertEquals("connection accepted", events.poll(5, TimeUnit.SECONDS));
                client.stop();
                assertEquals("connection closed", events.poll(5, TimeUnit.SECONDS));
            } finally {
                System.clearProperty("glib.social.address");
            }
        }

        @Test
        void theMenuKeyOpensTheRootMenuWithTheEntriesInTheirOrder() {
            pressMenuKey();

            assertInstanceOf(GlibMenuScreen.class, client.field_1755);
            // Virtual Rooms sits between the two MenuContributor entries, whose fourth arguments
            // are -30 for Early and 10 for Late.
            assertEquals(List.of("Early", "Virtual Rooms", "Late"), widgetLabels());
        }

        @Test
        void theRoomLibraryScreenListsTheRoomsCapturedOnTheServer() throws IOException {
            joinAndCaptureHall("Alice");
            pressMenuKey();
            click("Virtual Rooms");
            assertInstanceOf(GlibRoomLibraryScreen.class, client.field_1755);
            // The server answers the screen's request on its next tick.
            server.tick();

            // The entry gives id, name, the 5 x 4 x 5 size, 25 blocks and one marker.
            assertEquals(List.of(new RoomLibrarySyncPayload.Entry("hall", "The Hall", 5, 4, 5, 25, 1)), ClientRoomLibrary.rooms());
            class_332 frame = new class_332();
            // frame.text() collects each drawn string; the whole list becomes the failure message
            // if the name is absent.
            client.field_1755.method_25394(frame, -1, -1, 0);
            assertTrue(frame.text().contains("The Hall"), frame.text().toString());
        }

        @Test
        void enteringARoomSetsTheOverlayAndLeavingClearsIt() throws IOException {
            class_3222 player = joinAndCaptureHall("Carol");
            run(player, "room enter hall");
            RoomOverlayStatePayload overlay = ClientRoomOverlay.active().orElseThrow();
            assertEquals(List.of(5, 4, 5), List.of(overlay.width(), overlay.height(), overlay.depth()));
            // The anchor is one block below the player because the spawn marker sits at room
            // height 1.
            assertEquals(player.method_19538().field_1351 - 1, overlay.anchor().method_10264());

            run(player, "room leave");
            assertTrue(ClientRoomOverlay.active().isEmpty());
        }
    }

    /** The test resources' fabric.mod.json names it under G'Lib's menu entrypoint key. */
    public static final class MenuContributor implements GlibMenuContributor {
        @Override
        public void register() {
            // Late is registered before Early, yet the menu lists Early first, so the order
            // follows the fourth argument, not the call order.
            GlibMenuRegistry.register("test_late", class_2561.method_43470("Late"), 0, 10, parent -> parent);
            GlibMenuRegistry.register("test_early", class_2561.method_43470("Early"), 0, -30, parent -> parent);
        }
    }

    @Nested
    class Rules {
        @Test
        void aRectHoldsItsTopAndLeftEdgesButNotItsBottomAndRight() {
            // x 10, y 20, width 30, height 40: the rect spans x 10 to 40 and y 20 to 60, with the
            // far edges outside, while 39.9 and 59.9 still count.
            GlibRect rect = new GlibRect(10, 20, 30, 40);
            assertTrue(rect.contains(10, 20));
            assertTrue(rect.contains(39.9, 59.9));
            assertFalse(rect.contains(40, 30));
            assertFalse(rect.contains(20, 60));
            assertFalse(rect.contains(9.5, 30));

            // A rect starting at x 40 only touches the right edge; one starting at 39, 59 overlaps
            // by one unit each way, and a zero-width rect never intersects.
            assertFalse(GlibScrollableRegion.intersects(rect, new GlibRect(40, 20, 10, 10)));
            assertTrue(GlibScrollableRegion.intersects(rect, new GlibRect(39, 59, 10, 10)));
            assertTrue(new GlibRect(10, 20, 0, 40).isEmpty());
            assertFalse(GlibScrollableRegion.intersects(rect, new GlibRect(15, 25, 0, 10)));
        }

        @Test
        void scrollingStaysWithinTheContent() {
            // Viewport height 100 and content 250 give a largest offset of 250 - 100 = 150; each
            // step is 30.
            GlibScrollableRegion scroll = new GlibScrollableRegion().scrollStep(30);
            GlibRect viewport = new GlibRect(0, 0, 100, 100);

            // An amount of -10 asks for 10 x 30 = 300 down and is clamped at 150; then +1 gives
            // 150 - 30 = 120, and +10 gives 120 - 300, clamped at 0.
            assertTrue(scroll.handleMouseScrolled(viewport, 250, 50, 50, -10));
            assertEquals(150, scroll.scrollOffset());
            assertTrue(scroll.handleMouseScrolled(viewport, 250, 50, 50, 1));
            assertEquals(120, scroll.scrollOffset());
            assertTrue(scroll.handleMouseScrolled(viewport, 250, 50, 50, 10));
            assertEquals(0, scroll.scrollOffset());

            // Mouse x 150 lies outside the 0 to 100 viewport, and content 80 fits inside it, so
            // neither call moves the offset or reports the event handled.
            assertFalse(scroll.handleMouseScrolled(viewport, 250, 150, 50, -1), "outside the viewport");
            assertFalse(scroll.handleMouseScrolled(viewport, 80, 50, 50, -1), "content that fits");
            assertEquals(0, scroll.scrollOffset());
        }

        @Test
        void theWorkTreeMapsScreenAndWorldBothWays() {
            GlibWorkTree tree = new GlibWorkTree().zoomRange(0.5, 2.0);
            GlibRect viewport = new GlibRect(100, 50, 400, 300);
            tree.setZoom(1.5);
            tree.setPan(10, 20);
            // Screen position is viewport origin plus pan plus world times zoom: 100 + 10 + 10 x
            // 1.5 = 125 and 50 + 20 + 10 x 1.5 = 85, with size 20 x 1.5 = 30.
            assertEquals(new GlibRect(125, 85, 30, 30), tree.worldRectToScreen(viewport, new GlibRect(10, 10, 20, 20)));
            assertEquals(new GlibWorkTree.Point(10, 10), tree.screenToWorld(viewport, 125, 85));

            // Zooming keeps the world point under the mouse in place, within the zoom range.
            GlibWorkTree.Point underMouse = tree.screenToWorld(viewport, 300, 200);
            tree.zoomAt(viewport, 300, 200, 2);
            // Each of the two steps multiplies zoom by 1.1, giving 1.5 x 1.21 = 1.815, inside the
            // range; twenty steps would pass 2.0 and stop there.
            assertEquals(1.5 * 1.1 * 1.1, tree.zoom(), 1e-9);
            GlibWorkTree.Point after = tree.screenToWorld(viewport, 300, 200);
            assertEquals(underMouse.x(), after.x(), 1e-9);
            assertEquals(underMouse.y(), after.y(), 1e-9);
            tree.zoomAt(viewport, 300, 200, 20);
            assertEquals(2.0, tree.zoom());

            tree.setPan(0, 0);
            assertFalse(tree.updatePan(5, 5), "no pan under way");
            tree.beginPan(100, 100);
            assertTrue(tree.updatePan(110, 95));
            assertTrue(tree.updatePan(120, 95));
            tree.endPan();
            // Pan ends at the last update's offset from the begin point, 120 - 100 and 95 - 100,
            // added to the 0 0 it started from.
            assertEquals(new GlibWorkTree.Point(20, -5), new GlibWorkTree.Point(tree.panX(), tree.panY()));
        }

        @Test
        void theTutorialGoesThroughItsStepsInOrderThenFinishes() {
            List<Integer> shown = new ArrayList<>();
            int[] finished = {0};
            GlibTutorialOverlay tutorial = new GlibTutorialOverlay(List.of(new GlibTutorialOverlay.Step("A", "", "a"),
                    new GlibTutorialOverlay.Step("B", "", "b"), new GlibTutorialOverlay.Step("C", "", "c")),
                    0, () -> finished[0]++).onStepChanged((index, step) -> shown.add(index));

            assertFalse(tutorial.mouseClicked(0, 0, 0), "not started");
            tutorial.start();
            // start shows step 0; the click moves to step 1 and key 257 to step 2, and the tour
            // stays active.
            assertTrue(tutorial.mouseClicked(0, 0, 0));
            assertTrue(tutorial.keyPressed(257));
            assertTrue(tutorial.active());
            // A click on the last step ends the tour and runs the finish callback once, with no
            // further step shown.
            tutorial.mouseClicked(0, 0, 0);
            assertEquals(List.of(0, 1, 2), shown);
            assertFalse(tutorial.active());
            assertEquals(1, finished[0]);

            // Escape ends the tour at any step.
            tutorial.start();
            // start runs the tour again; Escape ends it early, and the callback runs again, making
            // two.
            tutorial.keyPressed(256);
            assertFalse(tutorial.active());
            assertEquals(2, finished[0]);
        }

        @Test
        void singleLineTextJoinsItsLinesWithOneSpace() {
            // Each run of line breaks, whether \n, \r\n or several in a row, becomes one space,
            // and the class_2561 overload treats a lone \r the same way.
            assertEquals("a b c", GlibUi.singleLine("a\nb\r\n\nc"));
            assertEquals("Room one", GlibUi.singleLine(class_2561.method_43470("Room\rone")).getString());
        }
    }
}
