// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    /** networkHandler; set when the player connects. */
    public class_3244 field_13987;

    public class_3222(GameProfile profile) {
        super(profile);
    }
}
