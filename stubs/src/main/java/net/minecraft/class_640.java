// Stand-in for Minecraft's PlayerListEntry (intermediary class_640): a player on the server's list, as the client
// knows it. The stand-in has no skin service, so a player wears the default skin of its UUID.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    /** getSkinTextures */
    public class_8685 method_52810() {
        return class_1068.method_4648(profile.getId());
    }
}
