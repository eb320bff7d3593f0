package io.github.galrinia.glib.api.client.menu;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * The key that opens the root G'Lib menu, G unless the player binds another.
 */
public final class GlibMenuKeybind {
    private static class_304 key;

    private GlibMenuKeybind() {
    }

    public static void register() {
        key = KeyBindingHelper.registerKeyBinding(new class_304("key.glib.menu", GLFW.GLFW_KEY_G, "key.categories.glib"));
    }

    /** Opens the root menu for each press since the last tick, over the screen that is open. */
    public static void handle(class_310 client) {
        while (key.method_1436()) {
            client.method_1507(GlibMenuScreen.root(client.field_1755));
        }
    }
}
