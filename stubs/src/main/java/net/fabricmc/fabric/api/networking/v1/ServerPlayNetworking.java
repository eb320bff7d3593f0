// Stand-in for Fabric API's ServerPlayNetworking. A payload sent to a player is encoded with its registered
// codec and decoded again, as the wire would, and the copy is handed to the player's client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.field_13987 != null && PayloadTypeRegistry.playS2C().codec(id) != null
                && player.field_13987.clientAccepts(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.deliverToClient(overWire(PayloadTypeRegistry.playS2C(), payload));
    }

    /** Encodes the payload with the direction's codec and decodes it again; bytes left over are an error. */
    @SuppressWarnings("unchecked")
    static <T extends class_8710> T overWire(PayloadTypeRegistry<class_9129> registry, T payload) {
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_9129, T> codec = registry.codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id + " has no registered codec");
        }
        class_9129 buffer = new class_9129(Unpooled.buffer());
        codec.encode(buffer, payload);
        T decoded = codec.decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
        }
        return decoded;
    }
}
