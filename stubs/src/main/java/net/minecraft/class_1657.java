// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    /** playerScreenHandler */
    public final class_1723 field_7498 = new class_1723();
    /** currentScreenHandler */
    public class_1703 field_7512 = field_7498;
    private final GameProfile profile;

    public class_1657(class_1937 world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** getName: the profile's name */
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** sendMessage, to the action bar when overlay is true */
    public abstract void method_7353(class_2561 message, boolean overlay);

    /** closeHandledScreen */
    public void method_7346() {
        field_7512 = field_7498;
    }
}
