// Stand-in for Minecraft's MinecraftClient (intermediary class_310): one client with a window of a fixed size, its
// current screen, its text renderer and, once it has joined a server, its connection. start, tick and stop fire
// the lifecycle and tick events; the renderer is not rebuilt (see class_332).
package net.minecraft;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static class_310 instance;

    /** currentScreen */
    @Nullable
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final int width;
    private final int height;
    private final Consumer<class_437> screenOpened;
    @Nullable
    private class_634 connection;

    /** The client, with its window's scaled size; screenOpened learns of each screen set, or null. */
    public class_310(int width, int height, Consumer<class_437> screenOpened) {
        this.width = width;
        this.height = height;
        this.screenOpened = screenOpened;
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: the new screen is initialised at the window's size; null closes the open one. */
    public void method_1507(@Nullable class_437 screen) {
        field_1755 = screen;
        screenOpened.accept(screen);
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    /** getNetworkHandler: null until the client has joined a server. */
    @Nullable
    public class_634 method_1562() {
        return connection;
    }

    void joined(class_634 connection) {
        this.connection = connection;
    }

    /** Fires the client-started event. */
    public void start() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(this);
    }

    /** Ticks the open screen, then fires the end-of-tick event. */
    public void tick() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Fires the client-stopping event. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
