// Stand-in for Fabric API's per-screen events, which the library keeps on each screen: the screen's init starts
// them afresh (see class_437).
package net.fabricmc.fabric.impl.client.screen;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * Only after-render and allow-mouse-click events exist here; Fabric API's screens also carry tick,
 * key, scroll and remove events.
 */
public final class ScreenExtensions {
    public final Event<ScreenEvents.AfterRender> afterRender = EventFactory.createArrayBacked(ScreenEvents.AfterRender.class,
            listeners -> (screen, context, mouseX, mouseY, tickDelta) -> {
                for (ScreenEvents.AfterRender listener : listeners) listener.afterRender(screen, context, mouseX, mouseY, tickDelta);
            });
    public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = EventFactory.createArrayBacked(ScreenMouseEvents.AllowMouseClick.class,
            listeners -> (screen, mouseX, mouseY, button) -> {
                for (ScreenMouseEvents.AllowMouseClick listener : listeners) {
                    if (!listener.allowMouseClick(screen, mouseX, mouseY, button)) return false;
                }
                return true;
            });
}
