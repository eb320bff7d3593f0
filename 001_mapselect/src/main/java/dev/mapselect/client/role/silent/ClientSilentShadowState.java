package dev.mapselect.client.role.silent;

import dev.mapselect.role.silent.SilentShadowComponent;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/** How the client draws players walking as the Silent Shadow: dark and half see-through. */
public final class ClientSilentShadowState {
    /** Black at half alpha (0x80). */
    private static final int SHADOW_COLOR = 0x80000000;

    private ClientSilentShadowState() {
    }

    /** Read from the player's component, which the client shares with the server. */
    public static boolean isShadowed(class_1309 entity) {
        return entity instanceof class_1657 player && SilentShadowComponent.isShadowed(player);
    }

    public static int shadowColor() {
        return SHADOW_COLOR;
    }
}
