// Stand-in for Minecraft's server: one flat overworld in a world folder, the player list and the command tree.
// start, tick and stop fire the lifecycle and tick events; tasks handed to execute run at the next tick, then each
// world ticks; stopping closes each player's connection. Mojang's services are not reached: the session service and
// profile repository answer from the players this server has seen (its user cache).
package net.minecraft.server;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.MixinTargets;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Consumer<String> console;
    private final class_3218 overworld;
    private final Map<class_5321<class_1937>, class_3218> worlds;
    private final class_3324 playerManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3312 userCache = new class_3312();
    private class_2170 commandManager;

    public MinecraftServer(Path worldDirectory, Consumer<String> console) {
        this.worldDirectory = worldDirectory;
        this.console = console;
        this.overworld = new class_3218(this, class_1937.field_25179, 64);
        this.worlds = Map.of(class_1937.field_25179, overworld);
        this.playerManager = MixinTargets.create(class_3324.class, new Class<?>[]{MinecraftServer.class}, this);
    }

    /** Builds the command tree, then fires the server-started event. */
    public void start() {
        commandManager = new class_2170(class_2170.class_5364.field_25420, new class_7157() {
        });
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Runs the waiting tasks, then ticks each world and fires its end-of-tick event, then the server's. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        for (class_3218 world : method_3738()) {
            world.tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires the stopping event, lets every player leave, then fires the stopped event. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : List.copyOf(playerManager.method_14571())) {
            player.field_13987.client.disconnected(class_2561.method_43471("multiplayer.disconnect.server_shutdown"));
            playerManager.disconnect(player);
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Consumer<String> console() {
        return console;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getUserCache: every player who joined, kept by the stand-in in memory. */
    public class_3312 method_3793() {
        return userCache;
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** getWorlds */
    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    /** getSessionService: profiles by id, from the user cache. */
    public MinecraftSessionService method_3844() {
        return (id, requireSecure) -> userCache.method_14512(id).map(ProfileResult::new).orElse(null);
    }

    /** getGameProfileRepo: profiles by name, from the user cache. */
    public GameProfileRepository method_3719() {
        return (names, callback) -> {
            for (String name : names) {
                userCache.method_14515(name).ifPresentOrElse(callback::onProfileLookupSucceeded,
                        () -> callback.onProfileLookupFailed(name, new IllegalArgumentException("Unknown player " + name)));
            }
        };
    }

    /** getWorld */
    @Nullable
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return worldDirectory.resolve(path.relativePath()).normalize();
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getCommandSource: the console, at the highest permission level. */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4);
    }
}
