// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler; set when the player connects. */
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** getServerWorld */
    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** teleport */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        place(world, x, y, z, yaw, pitch);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) field_13987.client.message(message, overlay);
    }

    /** getCommandSource */
    public class_2168 method_5671() {
        return new class_2168(server, this, permissionLevel());
    }

    /** hasPermissionLevel */
    public boolean method_5687(int level) {
        return permissionLevel() >= level;
    }

    private int permissionLevel() {
        return server.method_3760().isOperator(method_5667()) ? 4 : 0;
    }
}
