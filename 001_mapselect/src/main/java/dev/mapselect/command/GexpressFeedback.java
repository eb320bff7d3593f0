/*
 * Sends command feedback. If the source's entity (method_9228) is a class_3222, the message goes
 * to it through method_7353 with false; any other source gets it through method_45068.
 */
package dev.mapselect.command;

import java.util.function.Supplier;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class GexpressFeedback {
    private GexpressFeedback() {
    }

    public static void send(class_2168 source, Supplier<class_2561> message, boolean broadcastToOps) {
        if (message != null) {
            send(source, message.get());
        }
    }

    public static void send(class_2168 source, Supplier<class_2561> message) {
        if (message != null) {
            send(source, message.get());
        }
    }

    public static void send(class_2168 source, class_2561 message) {
        // A null source or message sends nothing.
        if (source == null || message == null) {
            return;
        }
        if (source.method_9228() instanceof class_3222 player) {
            player.method_7353(message, false);
        } else {
           source.method_45068(message);
        }
    }
}
