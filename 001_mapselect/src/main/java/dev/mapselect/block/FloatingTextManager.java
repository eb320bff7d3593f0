/*
 * Lets players edit floating text blocks: openEditor sends a block's current text to a client, and
 * the save receiver writes the returned text into the block and keeps a display entity in step
 * with it. save reuses the display whose UUID the block stores if the world still has it, and
 * otherwise spawns one at the block centre. The block's stored UUID is cleared first and set again
 * only once a display has been found or spawned.
 */
package dev.mapselect.block;

import dev.mapselect.mixin.TextDisplayEntityAccessor;
import dev.mapselect.network.floatingtext.FloatingTextEditOpenPayload;
import dev.mapselect.network.floatingtext.FloatingTextEditSavePayload;
import dev.mapselect.permissions.GexpressPermissions;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8113;

/**
 * Opens a floating text block's editor on the player's client and saves what it sends back: the
 * block keeps the text, and a text display entity at the block's centre shows it. Saving an empty
 * text removes the display.
 */
public final class FloatingTextManager {
    /**
     * Squared reach of 8 blocks, measured from the eyes to the block centre.
     */
    private static final double MAX_REACH_SQUARED = 64.0D;

    private FloatingTextManager() {
    }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(FloatingTextEditOpenPayload.ID, FloatingTextEditOpenPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FloatingTextEditSavePayload.ID, FloatingTextEditSavePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(FloatingTextEditSavePayload.ID,
                (payload, context) -> context.server().execute(() -> save(context.player(), payload.pos(), payload.text())));
    }

    /**
     * Checks no permission, since save does that. Does nothing if the block entity is missing or
     * the client cannot receive the payload.
     */
    public static void openEditor(class_3222 player, class_2338 pos) {
        if (player.method_51469().method_8321(pos) instanceof FloatingTextBlockEntity block
                && ServerPlayNetworking.canSend(player, FloatingTextEditOpenPayload.ID)) {
            ServerPlayNetworking.send(player, new FloatingTextEditOpenPayload(pos, block.text()));
        }
    }

    private static void save(class_3222 player, class_2338 pos, String text) {
        if (!GexpressPermissions.canEditSetupOptions(player)) {
            player.method_7353(class_2561.method_43470("You need setup permission to edit floating text.").method_27692(class_124.field_1061), true);
            return;
        }
        class_3218 world = player.method_51469();
        if (pos == null || player.method_33571().method_1025(pos.method_46558()) > MAX_REACH_SQUARED
                || !(world.method_8321(pos) instanceof FloatingTextBlockEntity block)) {
            return;
        }
        // Looked up before setText clears the stored id, which is needed to find the existing
        // display.
        class_1297 old = block.displayId() == null ? null : world.method_14190(block.displayId());
        // Stores the cleaned text with no display id first, so when the text comes out empty the
        // block is left without an id once the old display is removed.
        block.setText(text, null);
        if (block.text().isEmpty()) {
            if (old != null) old.method_31472();
            return;
        }
        // An entity with the stored UUID that is not a class_8123 is not reused, and a new display
        // is spawned instead.
        class_8113.class_8123 display = old instanceof class_8113.class_8123 existing ? existing : spawnDisplay(world, pos);
        // If the spawn failed, the block keeps the text but no display id.
        if (display == null) return;
        ((TextDisplayEntityAccessor) display).gexpress$setText(class_2561.method_43470(block.text()));
        // The second setText records the display's UUID so that the next save finds it again.
        block.setText(block.text(), display.method_5667());
        player.method_7353(class_2561.method_43470("Floating text saved.").method_27692(class_124.field_1060), true);
    }

    private static class_8113.class_8123 spawnDisplay(class_3218 world, class_2338 pos) {
        class_8113.class_8123 display = class_1299.field_42457.method_5883(world);
        if (display == null) return null;
        // Centred on the block: the block at (10, 64, -3) puts the display at (10.5, 64.5, -2.5).
        display.method_5808(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, 0.0F, 0.0F);
        TextDisplayEntityAccessor accessor = (TextDisplayEntityAccessor) display;
        accessor.gexpress$setLineWidth(200);
        accessor.gexpress$setBackground(0);
        accessor.gexpress$setTextOpacity((byte) -1);
        // Returns null when method_8649 does not add the entity, and save treats that like a
        // failed spawn.
        return world.method_8649(display) ? display : null;
    }
}
