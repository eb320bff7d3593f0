package dev.mapselect.role.bombspecialist;

import dev.mapselect.registry.MapSelectItems;

import java.util.Optional;

import net.minecraft.class_1542;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.jetbrains.annotations.Nullable;

/**
 * C4 charges: dropped C4 items lying in the world. The first commit shows no detonation, so there
 * is nothing to register; other code finds the charge a player looks at.
 */
public final class C4Detonation {
    /**
     * Charges are small, so the box a look has to hit is a quarter block larger on each side.
     */
    private static final double CHARGE_MARGIN = 0.25D;

    private C4Detonation() {
    }

    public static void register() {
    }

    /**
     * The nearest charge on the player's line of sight within the range, with no block between;
     * null when there is none.
     */
    @Nullable
    public static class_1542 findLookedAtCharge(class_3222 player, double range) {
        class_243 eyes = player.method_33571();
        class_243 reach = player.method_5828(1.0F).method_1029().method_1021(range);
        class_243 end = eyes.method_1019(reach);
        class_3965 block = player.method_37908().method_17742(new class_3959(eyes, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        double nearest = block.method_17783() == class_239.class_240.field_1332 ? eyes.method_1025(block.method_17784()) : range * range;
        class_1542 found = null;
        for (class_1542 charge : player.method_37908().method_8390(class_1542.class, player.method_5829().method_18804(reach).method_1014(1.0D),
                item -> item.method_5805() && item.method_6983().method_31574(MapSelectItems.C4))) {
            Optional<class_243> hit = charge.method_5829().method_1014(CHARGE_MARGIN).method_992(eyes, end);
            if (hit.isPresent() && eyes.method_1025(hit.get()) <= nearest) {
                nearest = eyes.method_1025(hit.get());
                found = charge;
            }
        }
        return found;
    }
}
