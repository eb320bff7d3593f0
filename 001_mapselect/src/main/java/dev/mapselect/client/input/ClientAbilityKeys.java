package dev.mapselect.client.input;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * The three ability keys every role shares: R, V and B unless the player binds others. The role
 * states read them each tick and send on the press edge themselves.
 */
public final class ClientAbilityKeys {
    private static class_304 primary;
    private static class_304 secondary;
    private static class_304 tertiary;

    private ClientAbilityKeys() {
    }

    public static void register() {
        primary = KeyBindingHelper.registerKeyBinding(new class_304("key.gexpress.ability.primary", GLFW.GLFW_KEY_R, "key.categories.gexpress"));
        secondary = KeyBindingHelper.registerKeyBinding(new class_304("key.gexpress.ability.secondary", GLFW.GLFW_KEY_V, "key.categories.gexpress"));
        tertiary = KeyBindingHelper.registerKeyBinding(new class_304("key.gexpress.ability.tertiary", GLFW.GLFW_KEY_B, "key.categories.gexpress"));
    }

    /** Null until register() has run. */
    public static class_304 primaryBinding() {
        return primary;
    }

    public static class_304 secondaryBinding() {
        return secondary;
    }

    public static class_304 tertiaryBinding() {
        return tertiary;
    }

    /** Whether the key is held; a client with no player in game holds none. */
    public static boolean isDown(class_310 client, class_304 binding) {
        return client != null && client.field_1724 != null && binding != null && binding.method_1434();
    }

    /** The key's name as the HUD shows it, such as "R"; "?" for a missing binding. */
    public static String displayName(class_304 binding) {
        return binding == null ? "?" : binding.method_16007().getString();
    }
}
