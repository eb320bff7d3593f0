/*
 * Gives players with the Tall modifier a bonus on the scale attribute and keeps it in step with
 * the game. Assign and remove events add or drop the bonus at once. A per-world check in game
 * worlds also re-applies or removes it for every player every CHECK_INTERVAL_TICKS ticks, so
 * drifted state is corrected. Both paths share one id-keyed attribute modifier, and each change is
 * followed by a dimension recalculation.
 */
package dev.mapselect.modifier;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.mapselect.game.GexpressWorlds;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.testing.GexpressTestState;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.harpymodloader.events.ModifierAssigned;
import org.agmas.harpymodloader.events.ModifierRemoved;
import org.agmas.harpymodloader.modifiers.Modifier;

import java.util.Map;
import java.util.WeakHashMap;

public final class TallManager {
    private static final class_2960 SCALE_MODIFIER_ID =
            class_2960.method_60655("gexpress", "tall_scale");
    private static final double SCALE_BONUS = 0.33;
    private static final int CHECK_INTERVAL_TICKS = 10;
    /**
     * Each game world keeps its own countdown.
     */
    private static final Map<class_3218, Integer> CHECK_COUNTDOWNS = new WeakHashMap<>();

    private TallManager() {}

    public static void register() {
        ModifierAssigned.EVENT.register((player, modifier) -> {
            if (isTall(modifier)) {
                applyTallScale(player);
            }
        });

        ModifierRemoved.EVENT.register((player, modifier) -> {
            if (isTall(modifier)) {
                removeTallScale(player);
            }
        });

        ServerTickEvents.END_WORLD_TICK.register(TallManager::tick);
    }

    private static void tick(class_3218 world) {
        if (!GexpressWorlds.isGameWorld(world)) return;
        // With an interval of 10, the first tick finds 0 and checks, storing 9. The next nine
        // ticks count 9 down to 1 and return, and the tick that finds 0 checks again, giving one
        // check every 10 ticks.
        int remaining = CHECK_COUNTDOWNS.getOrDefault(world, 0);
        if (remaining > 0) {
            CHECK_COUNTDOWNS.put(world, remaining - 1);
            return;
        }
        CHECK_COUNTDOWNS.put(world, CHECK_INTERVAL_TICKS - 1);

        GameWorldComponent game = GameWorldComponent.KEY.getNullable(world);
        boolean activeGame = game != null && game.getGameStatus() == GameWorldComponent.GameStatus.ACTIVE;

        WorldModifierComponent modifiers = WorldModifierComponent.KEY.getNullable(world);
        for (class_3222 player : world.method_18456()) {
            boolean testing = GexpressTestState.isModifierTester(player, MapSelectModifiers.TALL);
            // A modifier tester passes all three conditions; everyone else needs an active game,
            // an alive survival player and the Tall modifier in the world's modifier component.
            boolean enabled = (activeGame || testing)
                    && (GameFunctions.isPlayerAliveAndSurvival(player) || testing)
                    && ((modifiers != null && modifiers.isModifier(player, MapSelectModifiers.TALL)) || testing);
            if (enabled) {
                applyTallScale(player);
            } else {
                // Runs for every non-matching player, including those who were never tall;
                // removeTallScale returns early when no modifier with this id is present.
                removeTallScale(player);
            }
        }
    }

    private static void applyTallScale(class_1657 player) {
        if (player == null) return;

        class_1324 scale = player.method_5996(class_5134.field_47760);
        if (scale == null) return;

        // Clearing the id first lets this run again on every check without meeting an existing
        // modifier under the same id.
        scale.method_6200(SCALE_MODIFIER_ID);
        scale.method_26837(new class_1322(
                SCALE_MODIFIER_ID,
                SCALE_BONUS,
                class_1322.class_1323.field_6328
        ));
        recalculateDimensions(player);
    }

    private static void removeTallScale(class_1657 player) {
        if (player == null) return;

        class_1324 scale = player.method_5996(class_5134.field_47760);
        if (scale == null) return;

        // Returning here skips the dimension refresh when nothing changed.
        if (!scale.method_6196(SCALE_MODIFIER_ID)) return;
        scale.method_6200(SCALE_MODIFIER_ID);
        recalculateDimensions(player);
    }

    private static void recalculateDimensions(class_1657 player) {
        player.method_18382();
        player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
    }

    private static boolean isTall(Modifier modifier) {
        return modifier != null
                && modifier.identifier() != null
                && MapSelectModifiers.TALL_ID.equals(modifier.identifier());
    }
}
