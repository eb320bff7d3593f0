// Stand-in for Fabric API's ServerPlayNetworking. A payload sent to a player is encoded with its registered
// codec and decoded again, as the wire would, and the copy is handed to the player's client; receive does
// the same for a payload from the client and hands it to the registered receiver.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playC2S().codec(id) == null) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + id + "\" for C2S");
        }
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player.field_13987 != null && PayloadTypeRegistry.playS2C().codec(id) != null
                && player.field_13987.client.accepts(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.client.payload(overWire(PayloadTypeRegistry.playS2C(), payload));
    }

    /** A payload from the player's client arrives; nothing happens when no receiver is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T decoded = overWire(PayloadTypeRegistry.playC2S(), payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(decoded, new Context() {
                @Override
                public class_3222 player() {
                    return player;
                }

                @Override
                public MinecraftServer server() {
                    return player.method_5682();
                }
            });
        }
    }

    /** Encodes the payload with the direction's codec and decodes it again; bytes left over are an error. */
    @SuppressWarnings("unchecked")
    private static <T extends class_8710> T overWire(PayloadTypeRegistry<class_9129> registry, T payload) {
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

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }
}
