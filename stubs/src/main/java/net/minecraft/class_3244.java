// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): one player's play connection.
// The client at its other end is this stand-in's own: it accepts the payload ids it can decode and keeps
// or forwards what it receives.
package net.minecraft;

import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class class_3244 {
    public final class_3222 field_14140;
    /** The payload ids the client accepts; null means all registered ones (a client with the mods). */
    @Nullable
    public Set<class_8710.class_9154<?>> clientChannels;
    /** Gets each payload the client receives. */
    public Consumer<class_8710> clientReceiver = payload -> {
    };

    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public boolean clientAccepts(class_8710.class_9154<?> id) {
        return clientChannels == null || clientChannels.contains(id);
    }

    public void deliverToClient(class_8710 payload) {
        clientReceiver.accept(payload);
    }
}
