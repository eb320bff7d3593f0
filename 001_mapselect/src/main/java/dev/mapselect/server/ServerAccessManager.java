package dev.mapselect.server;

import dev.mapselect.host.PlayerTag;
import dev.mapselect.permissions.GexpressPermissions;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Whether the server is open to every player. A server starts open; while it is closed only
 * operators and players tagged HOST or above may join, and join and leave messages are hidden.
 */
public final class ServerAccessManager {
    private static volatile boolean open = true;

    private ServerAccessManager() {
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> open = true);
        // The joining player is turned away on the server thread, once the join has finished.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> {
            class_3222 player = handler.field_14140;
            if (!open && !canJoinWhenClosed(player) && server.method_3760().method_14571().contains(player)) {
                player.field_13987.method_52396(closedMessage());
            }
        }));
    }

    public static void setOpen(MinecraftServer server, boolean isOpen) {
        open = isOpen;
    }

    public static boolean shouldSuppressJoinLeaveMessages(MinecraftServer server) {
        return !open;
    }

    public static boolean canJoinWhenClosed(class_3222 player) {
        return player != null && (player.method_5687(2) || GexpressPermissions.effectiveTagInfos(player).stream()
                .anyMatch(tag -> tag.priority() >= PlayerTag.HOST.priority()));
    }

    /**
     * Kicks every online player who may not stay while the server is closed, and returns how many.
     */
    public static int kickBelowHost(MinecraftServer server) {
        if (server == null) return 0;
        List<class_3222> kicked = new ArrayList<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!canJoinWhenClosed(player)) kicked.add(player);
        }
        for (class_3222 player : kicked) {
            player.field_13987.method_52396(closedMessage());
        }
        return kicked.size();
    }

    private static class_2561 closedMessage() {
        return class_2561.method_43470("The server is closed.").method_27692(class_124.field_1061);
    }
}
