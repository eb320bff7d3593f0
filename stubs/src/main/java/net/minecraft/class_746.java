// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the client's own player, with its movement
// input and the permission level the server gives it. A message to it is shown in the chat of the client's HUD (one
// the game shows over the hotbar too).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    private final class_310 client;
    /** input */
    public class_744 field_3913 = new class_744();

    public class_746(class_310 client, class_638 world, GameProfile profile) {
        super(world, profile);
        this.client = client;
    }

    /** hasPermissionLevel: the level the server gives its player, as the game tells a client whether it is an operator. */
    public boolean method_5687(int level) {
        class_3222 player = serverPlayer();
        return player != null && player.method_5687(level);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.field_1705.method_1743().method_1812(message);
    }
}
