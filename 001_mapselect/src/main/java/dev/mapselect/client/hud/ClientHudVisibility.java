package dev.mapselect.client.hud;

import net.minecraft.class_310;

/** Whether the add-on's HUDs stay hidden this frame. */
public final class ClientHudVisibility {
    private ClientHudVisibility() {
    }

    /** Hidden with no client or player in game, and while the player hides the HUD (F1). */
    public static boolean shouldHide(class_310 client) {
        return client == null || client.field_1724 == null || client.field_1690.field_1842;
    }
}
