/*
 * Places a rat trap entity on the top face of a clicked block. The server creates and spawns the
 * entity at the hit point, facing the player's yaw, and uses up one item unless the player is in
 * creative; the client only reports success.
 */
package dev.mapselect.item;

import dev.doctor4t.wathe.util.AdventureUsable;
import dev.mapselect.entity.RatTrapEntity;
import dev.mapselect.registry.MapSelectEntities;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_2350;

public final class RatTrapItem extends class_1792 implements AdventureUsable {
    public RatTrapItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // Side or bottom faces, or a use without a player, pass, so traps go only on top surfaces.
        if (context.method_8038() != class_2350.field_11036 || context.method_8036() == null) {
            return class_1269.field_5811;
        }
        if (!context.method_8045().field_9236) {
            RatTrapEntity trap = MapSelectEntities.RAT_TRAP.method_5883(context.method_8045());
            if (trap == null) {
                return class_1269.field_5814;
            }
            // Raised 0.015 blocks above the surface hit point, with pitch fixed at 0.
            trap.method_5808(context.method_17698().field_1352, context.method_17698().field_1351 + 0.015D, context.method_17698().field_1350,
                    context.method_8036().method_36454(), 0.0F);
            if (!context.method_8045().method_8649(trap)) {
                return class_1269.field_5814;
            }
            if (!context.method_8036().method_7337()) {
                context.method_8041().method_7934(1);
            }
        }
        // Gives success on the client, which swings the hand, and consume on the server.
        return class_1269.method_29236(context.method_8045().field_9236);
    }
}
