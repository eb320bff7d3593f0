// Stand-in for Fabric API's KeyBindingHelper: a mod's key binding joins the client's bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The binding is known to the client from its creation on (see class_304), so it is returned as it is. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return keyBinding;
    }
}
