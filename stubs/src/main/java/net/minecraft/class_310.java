// Stand-in for Minecraft's MinecraftClient (intermediary class_310): one client with a window of a fixed size, its
// current screen, its text renderer, options, keyboard and mouse and, once it has joined a server, its connection,
// world and player. start, tick and stop fire the lifecycle and tick events; the renderer is not rebuilt (see
// class_332): its parts are there for the code that names them, and draw nothing.
package net.minecraft;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static class_310 instance;

    /** currentScreen */
    @Nullable
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** options */
    public final class_315 field_1690 = new class_315();
    /** keyboard */
    public final class_309 field_1774 = new class_309(this);
    /** mouse */
    public final class_312 field_1729 = new class_312(this);
    /** gameRenderer */
    public final class_757 field_1773 = new class_757();
    /** inGameHud */
    public final class_329 field_1705 = new class_329();
    /** world: the world the player is in, while the client is in game. */
    @Nullable
    public class_638 field_1687;
    /** player */
    @Nullable
    public class_746 field_1724;
    /** cameraEntity */
    @Nullable
    public class_1297 field_1719;
    /** targetedEntity */
    @Nullable
    public class_1297 field_1692;
    /** crosshairTarget: what the player looks at; the stand-in casts no ray, so it is only what a host sets. */
    @Nullable
    public class_239 field_1765;
    /** framebuffer */
    protected class_276 field_1689 = new class_276(true);
    private final class_1041 window;
    private final Consumer<class_437> screenOpened;
    private final class_1144 soundManager = new class_1144();
    private final class_898 entityRenderDispatcher = new class_898(this);
    private final class_824 blockEntityRenderDispatcher = new class_824();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_918 itemRenderer = new class_918();
    private final class_1071 skinProvider = new class_1071();
    @Nullable
    private class_634 connection;

    /** The client, with its window's scaled size; screenOpened learns of each screen set, or null. */
    public class_310(int width, int height, Consumer<class_437> screenOpened) {
        this.window = new class_1041(width, height);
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
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** Runs the task on the client; the stand-in's client and server share one thread, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** getNetworkHandler: null until the client has joined a server. */
    @Nullable
    public class_634 method_1562() {
        return connection;
    }

    /** The client's player has joined: the client shows the server world it is in, as that player. */
    void joined(class_634 connection) {
        this.connection = connection;
        followPlayer();
    }

    /** Shows the world the server's player is in, with a new player of the client's in it when that world changed. */
    private void followPlayer() {
        class_3222 player = connection.serverPlayer();
        if (field_1687 == null || field_1687.serverWorld() != player.method_51469()) {
            field_1687 = new class_638(this, player.method_51469());
            field_1724 = new class_746(this, field_1687, player.method_7334());
            field_1719 = field_1724;
        }
        field_1687.method_8441(() -> true);
    }

    /** The connection closed: the disconnect event fires, then the client leaves its world. */
    void disconnected(class_634 connection) {
        if (this.connection != connection) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        this.connection = null;
        field_1687 = null;
        field_1724 = null;
        field_1719 = null;
        field_1692 = null;
        field_1765 = null;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** getItemRenderer */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** getSkinProvider */
    public class_1071 method_1582() {
        return skinProvider;
    }

    /** getFramebuffer */
    public class_276 method_1522() {
        return field_1689;
    }

    /** setCameraEntity */
    public void method_1504(@Nullable class_1297 entity) {
        field_1719 = entity;
    }

    /** hasOutline: whether the entity is drawn with a glowing outline. */
    public boolean method_27022(class_1297 entity) {
        return entity.method_5851();
    }

    /**
     * Wathe Extended adds this to the client to keep the chat screen closed when it allows no chat; the stand-in
     * keeps nothing closed.
     */
    public void watheextended$restrictChatScreen(@Nullable class_437 screen) {
    }

    /** Fires the client-started event. */
    public void start() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(this);
    }

    /**
     * Brings the world up to the server's, ticks the open screen, then fires the end-of-tick event. A key pressed
     * for this tick is let go at its end.
     */
    public void tick() {
        if (connection != null) {
            followPlayer();
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        class_304.releaseAll();
    }

    /** Fires the client-stopping event. */
    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
