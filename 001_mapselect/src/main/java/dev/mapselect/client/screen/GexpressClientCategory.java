/*
 * Builds the client category from two display options bound to GexpressConfig and one round
 * preference. No setter applies its value directly: each hands a change to the stage consumer, and
 * that change runs later, writing the config file for the display options or sending
 * MutedPreferencePayload for the Muted choice.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.text;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.controllers.BooleanController;
import dev.isxander.yacl3.gui.controllers.slider.DoubleSliderController;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.network.modifier.MutedPreferencePayload;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * The client category: the player's own round preference, which goes to the server, and the
 * settings of gexpress.json that this client draws by. Those are the server's too when it runs in
 * this game, so only players who may edit the game tab change them; others do not see them.
 */
final class GexpressClientCategory {
    /**
     * Shared by both boolean controllers: true shows On, false shows Off.
     */
    private static final Function<Boolean, class_2561> ON_OFF = value -> text(value ? "On" : "Off");
    /**
     * The Muted opt-in this client last sent.
     */
    private static boolean mutedPreference;

    private GexpressClientCategory() {
    }

    static ConfigCategory build(class_437 parent, boolean canEditGameTab, Consumer<Runnable> stage) {
        // The slider spans 1.0 to 64.0 and labels a value by plain string concatenation, so 8.0
        // reads as 8.0 blocks.
        Option<Double> range = Option.of(text("Short-sighted range"),
                OptionDescription.of(text("How far, in blocks (1 to 64), a Short-sighted player sees others.")), canEditGameTab,
                GexpressConfig::getShortSightedEntityRange,
                value -> stage.accept(() -> save(() -> GexpressConfig.setShortSightedEntityRange(value))),
                option -> new DoubleSliderController(option, 1.0, 64.0, value -> text(value + " blocks")));
        Option<Boolean> lastStand = Option.of(text("Last stand"),
                OptionDescription.of(text("Show the last-stand duel when two players of different sides are left.")), canEditGameTab,
                GexpressConfig::isLastStandEnabled,
                value -> stage.accept(() -> save(() -> GexpressConfig.setLastStandEnabled(value))),
                option -> new BooleanController(option, ON_OFF));
        // Without edit rights both display options are hidden, on top of receiving canEditGameTab
        // as their third argument.
        if (!canEditGameTab) {
            OptionVisibility.hide(range);
            OptionVisibility.hide(lastStand);
        }
        Option<Boolean> muted = Option.of(text("Play Muted"),
                OptionDescription.of(text("Take the Muted modifier in the running round, or from the next one on.")), true,
                () -> mutedPreference,
                value -> stage.accept(() -> {
                    // Recorded only when the staged change runs, so a toggle that is never saved
                    // leaves the shown value as it was; the field starts false each time the
                    // client starts and is never read back from the server.
                    mutedPreference = value;
                    GexpressOptionsScreen.send(new MutedPreferencePayload(value));
                }),
                option -> new BooleanController(option, ON_OFF));
        return ConfigCategory.of(text("Client & HUD"), text("What this client shows, and how you play."), List.of(
                OptionGroup.of(text("Display"), OptionDescription.of(text("Settings of gexpress.json that this client draws by.")),
                        List.of(range, lastStand)),
                OptionGroup.of(text("Rounds"), OptionDescription.of(text("Sent to the server when saved.")), List.of(muted))));
    }

    /**
     * Applies one setter and then writes the file; each staged display change calls this, so
     * saving both display options writes the file twice.
     */
    private static void save(Runnable change) {
        change.run();
        GexpressConfig.save();
    }
}
