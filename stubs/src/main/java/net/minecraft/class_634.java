// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's end of its play
// connection. Here it is joined straight to a player of the stand-in server: it is that player's class_3244.Client,
// handing what the server sends to ClientPlayNetworking, and it hands what the client sends to ServerPlayNetworking.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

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

    @Override
    public void payload(class_8710 payload) {
        ClientPlayNetworking.receive(payload);
    }

    public void send(class_8710 payload) {
        ServerPlayNetworking.receive(player, payload);
    }
}
