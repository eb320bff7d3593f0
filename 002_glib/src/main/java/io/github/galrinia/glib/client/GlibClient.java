/*
 * Sets up the client side once at startup by registering a keybind, tick handlers, lifecycle
 * hooks, network receivers and HUD renderers. The menu keybind is registered before its
 * end-of-tick handler, and presence and social screens are initialised before their tick handlers
 * run. The social client connects when the client has started and closes when it is stopping. The
 * built-in "Virtual Rooms" menu entry is registered before contributors are loaded.
 */
package io.github.galrinia.glib.client;

import io.github.galrinia.glib.api.client.GlibKeybindHud;
import io.github.galrinia.glib.api.client.menu.GlibMenuKeybind;
import io.github.galrinia.glib.api.client.menu.GlibMenuRegistry;
import io.github.galrinia.glib.client.room.ClientRoomLibrary;
import io.github.galrinia.glib.client.room.ClientRoomOverlay;
import io.github.galrinia.glib.client.room.GlibRoomLibraryScreen;
import io.github.galrinia.glib.client.social.GlibPresenceManager;
import io.github.galrinia.glib.client.social.GlibSocialClient;
import io.github.galrinia.glib.client.social.GlibSocialNotifications;
import io.github.galrinia.glib.client.social.GlibSocialScreens;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;

public final class GlibClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        GlibMenuKeybind.register();
        // Runs after every client tick to react to the keybind registered just above.
        ClientTickEvents.END_CLIENT_TICK.register(GlibMenuKeybind::handle);
        GlibPresenceManager.init();
        GlibSocialScreens.init();
        ClientTickEvents.END_CLIENT_TICK.register(GlibPresenceManager::tick);
        // Runs each tick after the presence tick, since both handlers go on the same end-of-tick
        // event in this order.
        ClientTickEvents.END_CLIENT_TICK.register(GlibSocialScreens::enforceAccess);
        GlibSocialNotifications.init();
        ClientRoomLibrary.init();
        ClientRoomOverlay.init();
        // A failed connection completes with null through exceptionally, so a connect failure at
        // startup is not rethrown from the start hook.
        ClientLifecycleEvents.CLIENT_STARTED.register(client ->
                GlibSocialClient.INSTANCE.connect().exceptionally(ignored -> null));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> GlibSocialClient.INSTANCE.close());
        registerMenuEntries();
        DynamicSkinTextures.init();
        SkinSyncClient.registerReceiver();
        TimerSyncClient.registerReceiver();
        ConfigSyncClient.registerReceiver();
        // The four HUD callbacks share one event. Fabric invokes its listeners in registration
        // order, so the timer is drawn first and social notifications last.
        HudRenderCallback.EVENT.register(GlibTimerHud::render);
        HudRenderCallback.EVENT.register(GlibHudListRenderer::render);
        HudRenderCallback.EVENT.register(GlibKeybindHud::render);
        HudRenderCallback.EVENT.register(GlibSocialNotifications::render);
    }

    private void registerMenuEntries() {
        // Adds the built-in rooms entry, whose screen is built through GlibRoomLibraryScreen::new,
        // before loadContributors adds entries from other sources.
        GlibMenuRegistry.register("glib_virtual_rooms",
                class_2561.method_43470("Virtual Rooms"), 0xFF55D6BE, -20, GlibRoomLibraryScreen::new);
        GlibMenuRegistry.loadContributors();
    }
}
