// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): one player's play connection.
// The client at its other end is this stand-in's own: by default it accepts every registered payload and
// drops what it receives; a host or test gives it another Client to see what arrives.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;
    public Client client = new Client() {
    };

    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    /** sendPacket */
    public void method_14364(class_2596<?> packet) {
        client.packet(packet);
    }

    public interface Client {
        /** Whether the client can receive the payload id (a client with the mods can). */
        default boolean accepts(class_8710.class_9154<?> id) {
            return true;
        }

        default void payload(class_8710 payload) {
        }

        default void packet(class_2596<?> packet) {
        }

        default void message(class_2561 message, boolean overlay) {
        }
    }
}
