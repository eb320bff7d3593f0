// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player on the server, with a game mode
// and a connection to its client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler; set when the player connects. */
    public class_3244 field_13987;
    /** interactionManager */
    public final class_3225 field_13974 = new class_3225(this);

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

    /** teleport: into another world, the change-world event fires. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        class_3218 origin = method_51469();
        place(world, x, y, z, yaw, pitch);
        if (origin != world) ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, world);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (field_13987 != null) field_13987.client.message(message, overlay);
    }

    @Override
    public boolean method_7337() {
        return field_13974.method_14257() == class_1934.field_9220;
    }

    @Override
    public boolean method_7325() {
        return field_13974.method_14257() == class_1934.field_9219;
    }

    /** changeGameMode: whether it changed. */
    public boolean method_7336(class_1934 gameMode) {
        if (field_13974.method_14257() == gameMode) return false;
        field_13974.setGameMode(gameMode);
        gameMode.method_8382(method_31549());
        method_7355();
        return true;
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
        // Any operator gets level 4 in this stub, unlike Minecraft, which uses the permission
        // level stored for that operator.
        return server.method_3760().isOperator(method_5667()) ? 4 : 0;
    }
}
