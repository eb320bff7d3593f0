// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, where, and with
// which permission level. Feedback goes to the source's output when one is given, else to the player, or to the
// server console when there is none.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));

    private final MinecraftServer server;
    @Nullable
    private final class_3222 player;
    private final int level;
    @Nullable
    private final class_2165 output;

    public class_2168(MinecraftServer server, @Nullable class_3222 player, int level) {
        this(server, player, level, null);
    }

    private class_2168(MinecraftServer server, @Nullable class_3222 player, int level, @Nullable class_2165 output) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.output = output;
    }

    /** withOutput */
    public class_2168 method_36321(class_2165 output) {
        return new class_2168(server, player, level, output);
    }

    /** getEntity */
    @Nullable
    public class_1297 method_9228() {
        return player;
    }

    /** getWorld */
    public class_3218 method_9225() {
        return player != null ? player.method_51469() : server.method_30002();
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw REQUIRES_PLAYER.create();
        return player;
    }

    /** getPlayer */
    @Nullable
    public class_3222 method_44023() {
        return player;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** getPosition */
    public class_243 method_9222() {
        return player != null ? player.method_19538() : class_243.method_24955(server.method_30002().method_43126());
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // The supplier is always called and broadcastToOps is ignored, unlike Minecraft, which can
        // also tell operators and can skip feedback for silent sources.
        send(feedback.get());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        // The error goes out as given, unlike Minecraft, which colours it red.
        send(message);
    }

    /** sendMessage */
    public void method_45068(class_2561 message) {
        send(message);
    }

    private void send(class_2561 message) {
        if (output != null) {
            output.method_43496(message);
        } else if (player != null) {
            player.method_7353(message, false);
        } else {
            server.console().accept(message.getString());
        }
    }
}
