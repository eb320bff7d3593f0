// Stand-in for Minecraft's PlayerSkinProvider (intermediary class_1071). The stand-in has no skin service, so a
// profile's skin is the default one of its UUID.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    /** getSkinTextures */
    public class_8685 method_52862(GameProfile profile) {
        return class_1068.method_4648(profile.getId());
    }
}
