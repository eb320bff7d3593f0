// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): a player in the client's world. The
// client world brings it up to date with its player on the server each tick (see class_638): position, rotation,
// motion, health, sneaking, sprinting, invisibility and game mode.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

public abstract class class_742 extends class_1657 {
    private class_1934 gameMode = class_1934.field_9215;

    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** The server's player this one shows, while it is on the server; its components are this player's. */
    @Nullable
    public class_3222 serverPlayer() {
        return ((class_638) method_37908()).serverWorld().method_8503().method_3760().method_14602(method_5667());
    }

    /** Takes the server player's state, keeping the last one for drawing between ticks. */
    void follow(class_3222 player) {
        field_6038 = method_23317();
        field_5971 = method_23318();
        field_5989 = method_23321();
        field_5982 = method_36454();
        place(method_37908(), player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        method_5847(player.method_5791());
        method_18799(player.method_18798());
        method_6033(player.method_6032());
        method_5660(player.method_5715());
        method_5728(player.method_5624());
        method_5648(player.method_5767());
        gameMode = player.field_13974.method_14257();
    }

    @Override
    public boolean method_7337() {
        return gameMode == class_1934.field_9220;
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    /** sendMessage: only the client's own player is shown messages. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
