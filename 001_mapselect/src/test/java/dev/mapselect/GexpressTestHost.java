package dev.mapselect;

import com.mojang.authlib.GameProfile;

import dev.mapselect.config.GexpressConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the add-on as the host does, through the main entrypoints (G'Lib, the game mod's
 * stand-in and MapSelect), once per test run, with the config folder in a temporary folder.
 * Servers and players are the host stand-in's.
 */
public final class GexpressTestHost {
    public static final Path CONFIG = createConfigFolder();
    private static class_310 client;

    private GexpressTestHost() {
    }

    private static Path createConfigFolder() {
        try {
            Path folder = Files.createTempDirectory("gexpress-config");
            System.setProperty("fabric.configDir", folder.toString());
            return folder;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void start() {
        FabricLoaderImpl.INSTANCE.startMain();
    }

    /**
     * The client, made once per test run after the main entrypoints, with the client entrypoints
     * started on it as the host starts them.
     */
    public static synchronized class_310 startClient() {
        if (client == null) {
            start();
            client = new class_310(854, 480, screen -> {
            });
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        return client;
    }

    /**
     * The player's client uses the block at pos with what the main hand holds, hitting the given
     * side at its centre.
     */
    public static void use(Player player, class_2338 pos, class_2350 side) {
        class_243 hit = pos.method_46558().method_1019(new class_243(side.method_10148() * 0.5, side.method_10164() * 0.5, side.method_10165() * 0.5));
        player.entity.field_13987.method_12046(new class_2885(class_1268.field_5808, new class_3965(hit, side, pos, false), 0));
    }

    public static void hold(Player player, class_1799 stack) {
        player.entity.method_6122(class_1268.field_5808, stack);
    }

    /**
     * Empties the config folder and loads the config again, from the given gexpress.json text
     * when there is one.
     */
    public static void resetConfig(String json) {
        try (Stream<Path> files = Files.walk(CONFIG)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                if (!file.equals(CONFIG)) Files.delete(file);
            }
            if (json != null) Files.writeString(GexpressConfig.configPath(), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GexpressConfig.load();
    }

    public static MinecraftServer startServer(Path world, List<String> console) {
        MinecraftServer server = new MinecraftServer(world, console::add);
        server.start();
        return server;
    }

    public static void run(MinecraftServer server, Player player, String command) {
        server.method_3734().method_44252(player.entity.method_5671(), command);
    }

    /**
     * A player joins from its own client, and the server ticks once so that what it sends on
     * join arrives.
     */
    public static Player join(MinecraftServer server, String name, boolean operator) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        server.method_3760().setOperator(profile.getId(), operator);
        Player player = new Player();
        try {
            player.entity = server.method_3760().connect(profile, player);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.tick();
        return player;
    }

    public static final class Player implements class_3244.Client {
        public final List<String> messages = new ArrayList<>();
        public final List<class_8710> payloads = new ArrayList<>();
        public final List<class_2596<?>> packets = new ArrayList<>();
        public class_3222 entity;

        @Override
        public void packet(class_2596<?> packet) {
            packets.add(packet);
        }

        @Override
        public void payload(class_8710 payload) {
            payloads.add(payload);
        }

        @Override
        public void message(class_2561 message, boolean overlay) {
            messages.add(message.getString());
        }

        public <T> T last(Class<T> type) {
            return payloads.reversed().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
        }
    }
}
