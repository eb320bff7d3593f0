// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's end of its play
// connection. Here it is joined straight to a player of the stand-in server: it is that player's class_3244.Client,
// handing what the server sends to ClientPlayNetworking, and it hands what the client sends to ServerPlayNetworking.
// Its player list is the server's.
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.jetbrains.annotations.Nullable;

public class class_634 implements class_3244.Client {
    private final class_310 client;
    private class_3222 player;

    public class_634(class_310 client) {
        this.client = client;
    }

    /** The server has let the client's player in; from now on the client is in game. */
    public void joined(class_3222 player) {
        this.player = player;
        client.joined(this);
    }

    /** The server's player that this connection plays. */
    class_3222 serverPlayer() {
        return player;
    }

    @Override
    public void payload(class_8710 payload) {
        ClientPlayNetworking.receive(payload);
    }

    @Override
    public void disconnected(class_2561 reason) {
        client.disconnected(this);
    }

    public void send(class_8710 payload) {
        ServerPlayNetworking.receive(player, payload);
    }

    /** getPlayerListEntry: the entry of a player on the server, or null. */
    @Nullable
    public class_640 method_2871(UUID id) {
        class_3222 listed = player.method_5682().method_3760().method_14602(id);
        return listed == null ? null : new class_640(listed.method_7334());
    }
}
