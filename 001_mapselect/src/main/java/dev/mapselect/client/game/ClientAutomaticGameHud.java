/*
 * Draws a centred countdown line on the HUD for an upcoming automatic game, using the most recent
 * AutoGameStatusPayload from the server. The receiver swaps each new payload into a shared field
 * through the client's execute queue, and the render callback reads that field on every frame.
 */
package dev.mapselect.client.game;

import dev.mapselect.network.game.AutoGameStatusPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class ClientAutomaticGameHud {
    /**
     * Placeholder used until the first status arrives; the render check keeps it hidden.
     */
    private static AutoGameStatusPayload current = new AutoGameStatusPayload(false, -1, 0, 6);

    private ClientAutomaticGameHud() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(AutoGameStatusPayload.ID, (payload, context) ->
                context.client().execute(() -> current = payload));
        HudRenderCallback.EVENT.register(ClientAutomaticGameHud::renderHud);
    }

    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Draws nothing while any screen is open, so the countdown only overlays plain gameplay.
        if (client == null || client.field_1724 == null || client.field_1755 != null || !current.active() || current.countdownSeconds() < 0) {
            return;
        }
        class_2561 text = class_2561.method_43470("Automatic game starts in " + current.countdownSeconds() + "s").method_27692(class_124.field_1060);
        // Centres the text horizontally: a 400-wide window with text 120 wide gives x = 140.
        int x = (context.method_51421() - client.field_1772.method_27525(text)) / 2;
        context.method_27535(client.field_1772, text, x, 18, 0xFF66FF8A);
    }
}
