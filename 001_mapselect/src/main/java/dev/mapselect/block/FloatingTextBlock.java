/*
 * Defines a block backed by a FloatingTextBlockEntity that has no collision shape
 * (class_259.method_1073()) but a hit outline spanning 0 to 16 on each axis. Interacting with it
 * opens the FloatingTextManager editor for that position, but only for a class_3222 player that
 * GexpressPermissions.canEditSetupOptions accepts; any other player gets a message and no editor.
 */
package dev.mapselect.block;

import com.mojang.serialization.MapCodec;

import dev.mapselect.permissions.GexpressPermissions;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public final class FloatingTextBlock extends class_2237 {
    /**
     * Built from the settings constructor and handed out by method_53969.
     */
    private static final MapCodec<FloatingTextBlock> CODEC = method_54094(FloatingTextBlock::new);
    private static final class_265 OUTLINE = method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    public FloatingTextBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new FloatingTextBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return OUTLINE;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_3965 hit) {
        // When field_9236 is set the call returns field_5812 at once, so the permission check and
        // the editor only run when it is clear.
        if (world.field_9236) return class_1269.field_5812;
        // Only a class_3222 player can go on to the permission check; any other class_1657 gets
        // field_5811.
        if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
        if (!GexpressPermissions.canEditSetupOptions(serverPlayer)) {
            // A refused player is sent the text through method_7353 with the flag true, the
            // interaction ends with field_5814, and no editor opens.
            serverPlayer.method_7353(
                    class_2561.method_43470("You need setup permission to edit floating text.").method_27692(class_124.field_1061),
                    true
            );
            return class_1269.field_5814;
        }

        FloatingTextManager.openEditor(serverPlayer, pos);
        return class_1269.field_5812;
    }
}
