/*
 * Drives the G'Express menu entry through the same test host. writePresets puts two map presets
 * and one train preset in the server's folders before each test, join connects the client, and
 * rejoin stops that server and starts another in a subfolder of world. openGexpressMenu presses
 * the G'Lib menu binding and clicks the G'Express entry. Here click matches only visible widgets
 * and ticks the client afterwards, and frame renders the current screen to read back its text.
 * Later tests build the settings editor straight from YACL options through openEditor and toggle,
 * and the last two call the number and cart parsing rules directly.
 */
package dev.mapselect.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.controllers.BooleanController;
import dev.isxander.yacl3.gui.controllers.slider.DoubleSliderController;
import dev.mapselect.GexpressTestHost;
import dev.mapselect.ServerTest;
import dev.mapselect.client.preset.ClientTrainPresetCache;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.mixin.client.GlibMenuSkinsButtonMixin;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.preset.train.TrainPreset;
import dev.mapselect.preset.train.TrainPresetStorage;

import io.github.galrinia.glib.api.client.ui.GlibLoadingSurface;
import io.github.galrinia.glib.api.client.ui.GlibRect;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3222;
import net.minecraft.class_342;
import net.minecraft.class_634;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The jobs of G'Express's menu entry, reached as G'Lib's loader finds it: the client
 * entrypoints started, the client joined to a stand-in server with two map presets and a train
 * preset, as an operator or a plain player; then the rules the jobs rest on.
 */
class GexpressMenuTest extends ServerTest {
    /**
     * Started once and shared by every test in the class.
     */
    private static class_310 client;

    @BeforeAll
    static void startClient() {
        client = GexpressTestHost.startClient();
    }

    @BeforeEach
    void writePresets() throws IOException {
        Path maps = PresetStorage.folder(server, "maps");
        // Harbor sets four rooms and the express train. Quarry sets neither, so the library shows
        // its defaults of "1 rooms" and "no train".
        Files.writeString(maps.resolve("harbor.json"), "{\"roomCount\": 4, \"defaultTrainPreset\": \"express\"}");
        Files.writeString(maps.resolve("quarry.json"), "{\"playAreaMode\": \"STATIC\"}");
        // The express train has one cart, from 0 64 0 to 9 68 4. The cart editor test adds a
        // second one.
        Files.writeString(PresetStorage.folder(server, "trains").resolve("express.json"),
                "{\"trainCarts\": [{\"x1\": 0, \"y1\": 64, \"z1\": 0, \"x2\": 9, \"y2\": 68, \"z2\": 4}]}");
    }

    @AfterEach
    void closeScreen() {
        // Passing null to method_1507 after each test keeps one test's screen from taking the next
        // test's input.
        client.method_1507(null);
    }

    /** The player joins with the test's client; the presets arrive on the server's next tick. */
    private class_3222 join(String name, boolean operator) throws IOException {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.method_3760().setOperator(profile.getId(), operator);
        class_634 connection = new class_634(client);
        class_3222 player = server.method_3760().connect(profile, connection);
        connection.joined(player);
        server.tick();
        return player;
    }

    /** A second player joins on a new server, as the first one's connection closes with the old one. */
    private void rejoin(String name, boolean operator) throws IOException {
        // This reassigns the inherited server field, so every later use in the test reaches the
        // new server. writePresets is rerun because it had only written into the first server's
        // folders.
        server.stop();
        server = GexpressTestHost.startServer(world.resolve("second"), console);
        writePresets();
        join(name, operator);
    }

    private static void openGexpressMenu() {
        // One client tick after the press lets the G'Lib menu open before its G'Express entry is
        // clicked.
        class_304.byTranslationKey("key.glib.menu").press();
        client.tick();
        click("G'Express");
    }

    private static List<String> labels() {
        // Only widgets whose field_22764 is set are counted, so the tab lists below hold just what
        // the player can see.
        return client.field_1755.method_25396().stream().filter(widget -> widget.field_22764)
                .map(widget -> widget.method_25369().getString()).toList();
    }

    /** Clicks the widget showing the label, then ticks the client so a loading card opens what it loads. */
    private static void click(String label) {
        class_339 widget = client.field_1755.method_25396().stream()
                .filter(each -> each.field_22764 && each.method_25369().getString().equals(label)).findFirst().orElseThrow();
        client.field_1755.method_25402(widget.method_46426() + 1, widget.method_46427() + 1, 0);
        client.tick();
    }

    private static void type(String text) {
        text.chars().forEach(character -> client.field_1755.method_25400((char) character, 0));
    }

    private static List<String> frame() {
        class_332 frame = new class_332();
        // Renders with the mouse at -1, -1, above and to the left of every widget.
        client.field_1755.method_25394(frame, -1, -1, 0);
        return frame.text();
    }

    private static class_2561 text(String text) {
        return class_2561.method_43470(text);
    }

    private static Option<Boolean> toggle(String name) {
        // A one-element array lets the getter and setter lambdas share the value, which starts
        // false.
        boolean[] value = {false};
        return Option.of(text(name), OptionDescription.of(text("")), true, () -> value[0], set -> value[0] = set,
                option -> new BooleanController(option, set -> text(set ? "On" : "Off")));
    }

    private static void openEditor(OptionGroup... groups) {
        // Wraps the groups in a single "Page" category of a screen titled "Test".
        client.method_1507(GexpressGlibEditor.screen(null, "Test", "", 0, ConfigCategory.of(text("Page"), text(""), List.of(groups))));
    }

    @Test
    void theMenuEntryListsTheTabsThePlayersRightsAllow() throws IOException {
        join("Alice", true);
        openGexpressMenu();
        // An operator sees all seven tabs; a plain player sees only the three that need no rights.
        assertEquals(List.of("XP Roadmap", "Bug Reports", "Gameplay", "Players", "Maps", "Train Carts", "G'Express Settings"), labels());

        rejoin("Bob", false);
        openGexpressMenu();
        assertEquals(List.of("XP Roadmap", "Bug Reports", "G'Express Settings"), labels());
    }

    @Test
    void theSettingsEditorOpensOnTheClientCategoryRefusesANumberOutOfRangeAndSavesAValidOne() throws IOException {
        join("Alice", true);
        openGexpressMenu();
        click("G'Express Settings");
        assertInstanceOf(GexpressSettingsEditorScreen.class, client.field_1755);
        assertTrue(frame().containsAll(List.of("Client & HUD", "Display", "Rounds", "Short-sighted range", "16.0 blocks")));

        click("Short-sighted range");
        // The focused field held "16", so typing 0 makes 160. That is past the 64 limit and is
        // refused, leaving the config at 16.0.
        type("0");
        assertEquals(16.0, GexpressConfig.getShortSightedEntityRange(), "160 is past 64");
        client.field_1755.method_25404(259, 0, 0);
        // The field then yields 16.5, which is within range, so it is taken at once and written to
        // the config file.
        type(".5");
        assertEquals(16.5, GexpressConfig.getShortSightedEntityRange());
        assertTrue(Files.readString(GexpressConfig.configPath()).contains("\"shortSightedEntityRange\": 16.5"));

        // A plain player does not see the settings of the game tab; the round preference is theirs.
        rejoin("Bob", false);
        openGexpressMenu();
        click("G'Express Settings");
        assertFalse(frame().contains("Short-sighted range"));
        click("Off");
        assertTrue(frame().contains("On"));
    }

    @Test
    void theMapLibraryListsTheSyncedPresetsAndOpensAMap() throws IOException {
        join("Alice", true);
        openGexpressMenu();
        click("Maps");
        assertInstanceOf(GexpressPresetLibraryScreen.class, client.field_1755);
        // The second line of each card joins the room count and the train preset name with a
        // bullet, or "no train" when there is none.
        assertTrue(frame().containsAll(List.of("harbor", "4 rooms  \u2022  express", "quarry", "1 rooms  \u2022  no train")));

        click("Open map workspace");
        List<String> workspace = frame();
        // The workspace opens on harbor, the first map, with its rooms and train preset shown.
        assertEquals("harbor", workspace.getFirst());
        assertTrue(workspace.containsAll(List.of("Train preset: express", "Rooms", "4")));
    }

    @Test
    void theTrainCartEditorAddsACartAtThePlayerAndRefusesCornersThatDoNotParse() throws IOException {
        class_3222 alice = join("Alice", true);
        // Standing at 3.5, 65, -2.5 gives the block corner 3 65 -3, since -2.5 rounds down to -3.
        alice.method_5808(3.5, 65.0, -2.5, 0.0F, 0.0F);
        openGexpressMenu();
        click("Train Carts");
        click("Edit train carts");
        assertInstanceOf(GexpressTrainCartEditorScreen.class, client.field_1755);

        click("Add at my position");
        click("Six coordinates");
        // The appended "x" leaves the field unparseable, so the cart row keeps the last corners
        // that parsed.
        type("x");
        class_342 corners = (class_342) client.field_1755.method_25396().stream()
                .filter(widget -> widget instanceof class_342).findFirst().orElseThrow();
        assertEquals("3 65 -3 3 65 -3x", corners.method_1882());
        assertTrue(frame().containsAll(List.of("Cart 2", "3 65 -3 3 65 -3")));

        client.field_1755.method_25419();
        // One server tick after the editor closes, the train has been saved with both carts and
        // sent to the client again.
        server.tick();
        TrainPreset saved = TrainPresetStorage.load(server, "express");
        assertEquals(List.of("0 64 0 9 68 4", "3 65 -3 3 65 -3"), GexpressTrainCartsScreen.cartRows(saved));
        assertEquals(2, ClientTrainPresetCache.snapshot().get("express").cartCount(), "the server sent the presets again");
    }

    @Test
    void theSkinsButtonOfTheRootMenuOpensTheSkinsScreen() throws IOException {
        join("Alice", false);
        client.method_1507(new SkinsMenu(false));
        // A menu that is not the root gets no skins button, so nothing visible is listed.
        assertEquals(List.of(), labels());

        client.method_1507(new SkinsMenu(true));
        click("S");
        List<String> skins = frame();
        assertEquals("Skins & Inventory", skins.getFirst());
        // The skins screen shows a balance of 0 Gcoins, the passenger revolver and no knife.
        assertTrue(skins.containsAll(List.of("Gcoins", "0", "Revolver: passenger", "Knife: none")), skins.toString());
    }

    /**
     * The loader stand-in applies no mixin that injects, so this menu runs the skins button
     * mixin's handlers where they inject into G'Lib's menu: after init, and as the menu fades in.
     */
    static final class SkinsMenu extends GlibMenuSkinsButtonMixin implements GlibLoadingSurface {
        SkinsMenu(boolean root) {
            super(text("G'Lib"));
            try {
                // rootMenu is private in the mixin class, so it is set by reflection before the
                // menu initialises.
                Field rootMenu = GlibMenuSkinsButtonMixin.class.getDeclaredField("rootMenu");
                rootMenu.setAccessible(true);
                rootMenu.setBoolean(this, root);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void method_25426() {
            try {
                // Both handlers are private, so they are looked up by name and run in order: the
                // one that adds the button, then the one animating it at full progress 1.0.
                Method init = GlibMenuSkinsButtonMixin.class.getDeclaredMethod("gexpress$addSkinsAndInventoryButton", CallbackInfo.class);
                Method fade = GlibMenuSkinsButtonMixin.class.getDeclaredMethod("gexpress$animateSkinsAndInventoryButton", float.class, CallbackInfo.class);
                init.setAccessible(true);
                fade.setAccessible(true);
                init.invoke(this, new CallbackInfo("method_25426", false));
                fade.invoke(this, 1.0F, new CallbackInfo("updateRootControls", false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public GlibRect glibLoadingSurface() {
            // The fixed rect returned as this menu's loading surface.
            return new GlibRect(10, 20, 200, 150);
        }
    }

    @Test
    void theEditorLeavesOutHiddenOptionsButAliasedOnesAndSearchesWithinEveryWord() {
        // A hidden option stays shown only when it has an alias that is not blank: "mist" keeps
        // "Aliased fog", but " " does not keep "Blank alias". A group whose options are all hidden
        // is left out, title included.
        openEditor(OptionGroup.of(text("Seen"), OptionDescription.of(text("")), List.of(toggle("Night vision"),
                        OptionVisibility.hide(toggle("Hidden glow")), OptionVisibility.hide(toggle("Aliased fog"), "mist"),
                        OptionVisibility.hide(toggle("Blank alias"), " "))),
                OptionGroup.of(text("All hidden"), OptionDescription.of(text("")), List.of(OptionVisibility.hide(toggle("Gone")))));
        List<String> shown = frame();
        assertTrue(shown.containsAll(List.of("Seen", "Night vision", "Aliased fog")), shown.toString());
        assertFalse(shown.stream().anyMatch(text -> text.equals("Hidden glow") || text.equals("Blank alias") || text.equals("All hidden")));

        click("Search settings");
        // Each word of the query is matched case-insensitively within the name, so "VISION nig"
        // finds "Night vision" but not "Aliased fog".
        type("VISION nig");
        shown = frame();
        assertTrue(shown.containsAll(List.of("Search results", "Night vision")));
        assertFalse(shown.contains("Aliased fog"));
        // The query becomes "VISION night x", and "x" matches no setting.
        type("ht x");
        assertTrue(frame().contains("No matching settings"));
    }

    @Test
    void typingFollowsCtrlFToTheSearchAndNoLongerReachesAFieldThatACardClickReplaced() {
        double[] value = {1.0};
        openEditor(OptionGroup.of(text("Numbers"), OptionDescription.of(text("")), List.of(Option.of(text("Range"),
                OptionDescription.of(text("")), true, () -> value[0], set -> value[0] = set,
                option -> new DoubleSliderController(option, 1.0, 64.0, set -> text(set + " blocks"))), toggle("Night vision"))));
        click("Range");
        // The key event the test name calls Ctrl+F moves typing to the search, so "ni" leaves the
        // focused Range value at 1.0.
        client.field_1755.method_25404(70, 0, 2);
        type("ni");
        assertEquals(1.0, value[0]);
        assertTrue(frame().contains("Search results"));

        class_332 shown = new class_332();
        client.field_1755.method_25394(shown, -1, -1, 0);
        class_332.Drawn card = shown.drawn().stream().filter(each -> each.text().equals("Night vision")).findFirst().orElseThrow();
        // Clicks the centre of the drawn "Night vision" card, which replaces the search field it
        // had typed into.
        client.field_1755.method_25402((card.left() + card.right()) / 2, (card.top() + card.bottom()) / 2, 0);
        type("x");
        List<String> after = frame();
        assertTrue(after.contains("Night vision") && !after.contains("No matching settings"), after.toString());
    }

    @Test
    void aNumberIsTakenOnlyWithinItsBounds() {
        double[] value = {16.0};
        openEditor(OptionGroup.of(text("Numbers"), OptionDescription.of(text("")), List.of(Option.of(text("Range"),
                OptionDescription.of(text("")), true, () -> value[0], set -> value[0] = set,
                option -> new DoubleSliderController(option, 1.0, 64.0, set -> text(set + " blocks"))))));
        class_342 field = (class_342) client.field_1755.method_25396().stream()
                .filter(widget -> widget instanceof class_342 && widget.method_25369().getString().equals("Range")).findFirst().orElseThrow();

        // Values outside 1 to 64, blank or non-numeric text, NaN, Infinity and exponent notation
        // all leave the value at 16.0.
        for (String refused : List.of("0.99", "64.5", "-1", "", "abc", "NaN", "Infinity", "1e3")) {
            field.method_1852(refused);
            assertEquals(16.0, value[0], refused);
        }
        field.method_1852("1");
        assertEquals(1.0, value[0]);
        // Surrounding spaces are ignored, so " 64 " sets the upper bound itself.
        field.method_1852(" 64 ");
        assertEquals(64.0, value[0]);
        field.method_1852("2,5");
        assertEquals(2.5, value[0], "a comma is a decimal point");
    }

    @Test
    void cartCornersAreSixWholeNumbersPutInOrder() {
        TrainPreset train = new TrainPreset();
        // Spaces and commas both separate the corners, and each axis is put in order. "9 68 4, 0
        // 64 0" becomes 0 64 0 9 68 4, and "-5,70,-1,-7,70,3" becomes -7 70 -1 -5 70 3.
        train.trainCarts.add(GexpressTrainCartsScreen.parseCart(" 9 68 4, 0 64 0 "));
        train.trainCarts.add(GexpressTrainCartsScreen.parseCart("-5,70,-1,-7,70,3"));
        train.trainCarts.add(null);
        // A null cart shows as an empty row.
        assertEquals(List.of("0 64 0 9 68 4", "-7 70 -1 -5 70 3", ""), GexpressTrainCartsScreen.cartRows(train));

        // Five or seven numbers, a decimal, letters, an empty string and null all parse to null.
        for (String refused : new String[]{"1 2 3 4 5", "1 2 3 4 5 6 7", "1 2 3 4 5 6.5", "a b c d e f", "", null}) {
            assertNull(GexpressTrainCartsScreen.parseCart(refused), refused);
        }
    }
}
