package io.github.galrinia.glib.api.client.menu;

import net.minecraft.class_2561;

/**
 * One tile of a menu: pressing it runs the action.
 */
public record GlibMenuAction(String id, class_2561 label, int accent, Runnable action) {
}
