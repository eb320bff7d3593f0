// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): one player's play connection, and what
// the server does with each packet from the player. The client at its other end is this stand-in's own: by default
// it accepts every registered payload and drops what it receives; a host or test gives it another Client to see what
// arrives, and hands packets from the player to the handler methods.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class class_3244 {
    /** player */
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

    /** disconnect: the client is told why, then the player leaves. */
    public void method_52396(class_2561 reason) {
        client.disconnected(reason);
        field_14140.method_5682().method_3760().disconnect(field_14140);
    }

    /** onPlayerAction: hitting a block fires the attack-block callback; a creative hit, or a finished one, breaks it. */
    public void method_12066(class_2846 packet) {
        class_3218 world = field_14140.method_51469();
        switch (packet.action()) {
            case field_12968 -> {
                class_1269 result = AttackBlockCallback.EVENT.invoker().interact(field_14140, world, class_1268.field_5808, packet.pos(), packet.direction());
                if (result == class_1269.field_5811 && field_14140.method_7337()) field_14140.field_13974.method_14266(packet.pos());
            }
            case field_12973 -> field_14140.field_13974.method_14266(packet.pos());
            case field_12971 -> {
            }
        }
    }

    /** onPlayerInteractBlock */
    public void method_12046(class_2885 packet) {
        class_1269 result = field_14140.field_13974.method_14262(field_14140, field_14140.method_51469(),
                field_14140.method_5998(packet.hand()), packet.hand(), packet.blockHitResult());
        if (result.method_23665()) field_14140.method_23667(packet.hand(), true);
    }

    /** onPlayerInteractItem */
    public void method_12065(class_2886 packet) {
        field_14140.method_36456(packet.yaw());
        field_14140.method_36457(packet.pitch());
        field_14140.field_13974.method_14256(field_14140, field_14140.method_51469(), field_14140.method_5998(packet.hand()), packet.hand());
    }

    /** onPlayerInteractEntity: the callbacks, then a punch of one point, or the held item used on the entity. */
    public void method_12062(class_2824 packet) {
        class_3218 world = field_14140.method_51469();
        class_1297 target = packet.entity();
        field_14140.method_5660(packet.playerSneaking());
        if (packet.attack()) {
            class_1269 result = AttackEntityCallback.EVENT.invoker().interact(field_14140, world, class_1268.field_5808, target, null);
            if (result == class_1269.field_5811 && target instanceof class_1309 living) living.method_5643(new class_1282(field_14140), 1);
            return;
        }
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(field_14140, world, packet.hand(), target, null);
        if (result == class_1269.field_5811 && target instanceof class_1309 living) {
            class_1799 stack = field_14140.method_5998(packet.hand());
            stack.method_7909().method_7847(stack, field_14140, living, packet.hand());
        }
    }

    /** onHandSwing */
    public void method_12052(class_2879 packet) {
        field_14140.method_23667(packet.hand(), false);
    }

    /** onUpdateSelectedSlot: a hotbar slot, 0 to 8. */
    public void method_12056(class_2868 packet) {
        if (packet.selectedSlot() >= 0 && packet.selectedSlot() < 9) field_14140.method_31548().field_7545 = packet.selectedSlot();
    }

    /** onClickSlot */
    public void method_12076(class_2813 packet) {
    }

    /** onPickFromInventory */
    public void method_12084(class_2838 packet) {
    }

    /** onCreativeInventoryAction */
    public void method_12070(class_2873 packet) {
    }

    /** onButtonClick */
    public void method_12055(class_2811 packet) {
    }

    /** onCraftRequest */
    public void method_12061(class_2840 packet) {
    }

    /** onBookUpdate */
    public void method_12053(class_2820 packet) {
    }

    /** onRenameItem */
    public void method_12060(class_2855 packet) {
    }

    /** onSelectMerchantTrade */
    public void method_12080(class_2863 packet) {
    }

    /** onSlotChangedState */
    public void method_54436(class_8875 packet) {
    }

    /** onClientCommand: sneaking and sprinting. */
    public void method_12045(class_2848 packet) {
        switch (packet.mode()) {
            case field_12979 -> field_14140.method_5660(true);
            case field_12984 -> field_14140.method_5660(false);
            case field_12981 -> field_14140.method_5728(true);
            case field_12985 -> field_14140.method_5728(false);
        }
    }

    /** onCommandExecution: runs the command as the player. */
    public void method_43667(class_7472 packet) {
        field_14140.method_5682().method_3734().method_44252(field_14140.method_5671(), packet.comp_808());
    }

    /** onChatCommandSigned */
    public void method_58580(class_9449 packet) {
        field_14140.method_5682().method_3734().method_44252(field_14140.method_5671(), packet.comp_2532());
    }

    /** onCustomPayload: the mod's receiver gets the payload. */
    public void method_52392(class_2817 packet) {
        ServerPlayNetworking.receive(field_14140, packet.comp_1647());
    }

    /** onPlayerMove: a move into blocks is refused. */
    public void method_12063(class_2828 packet) {
        if (method_20630(field_14140.method_51469(), field_14140.method_5829(), packet.x(), packet.y(), packet.z())) {
            field_14140.method_5808(packet.x(), packet.y(), packet.z(), packet.yaw(), packet.pitch());
        }
    }

    /** onPlayerInput: the stand-in's players ride nothing. */
    public void method_12067(class_2851 packet) {
    }

    /** isEntityNotCollidingWithBlocks: the player's box, moved there, meets no block. */
    protected boolean method_20630(class_4538 world, class_238 box, double x, double y, double z) {
        class_238 moved = box.method_989(x - field_14140.method_23317(), y - field_14140.method_23318(), z - field_14140.method_23321());
        return field_14140.method_51469().method_52569(field_14140, moved.method_1011(1.0E-5));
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

        /** The server closed the connection. */
        default void disconnected(class_2561 reason) {
        }
    }
}
