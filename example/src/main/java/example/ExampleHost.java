package example;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import roomrepository.RoomRepositoryServer;

/**
 * Plays the host's part: starts every mod found on the classpath through the loader stand-in, runs
 * a stand-in server with the players named on the command line (the first one an operator), and
 * runs each line of standard input as a command, by the first player or by "Name: command", with a
 * second of server ticks after it; "wait N" ticks N times. Messages and payloads that reach the
 * players are printed. Arguments: [--world FOLDER] NAME...
 */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        List<String> names = new ArrayList<>(List.of(args));
        Path world = null;
        if (names.size() >= 2 && names.getFirst().equals("--world")) {
            world = Path.of(names.get(1));
            names = names.subList(2, names.size());
        }
        if (names.isEmpty()) {
            System.err.println("Usage: ExampleHost [--world FOLDER] NAME...");
            System.exit(2);
        }

        RoomRepositoryServer repository = null;
        if (System.getProperty("glib.roomRepository.url") == null && System.getenv("GLIB_ROOM_REPOSITORY_URL") == null) {
            repository = RoomRepositoryServer.start(0, null);
            System.setProperty("glib.roomRepository.url", repository.address().toString());
            System.out.println("[host] room repository replacement at " + repository.address());
        }

        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        try {
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        } catch (RuntimeException notBuilt) {
            System.out.println("[host] client entrypoints not started: " + notBuilt.getMessage());
        }

        MinecraftServer server = new MinecraftServer(world != null ? world : Files.createTempDirectory("example-world"),
                line -> System.out.println("[console] " + line));
        server.start();
        List<class_3222> players = new ArrayList<>();
        for (String name : names) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            server.method_3760().setOperator(profile.getId(), players.isEmpty());
            players.add(server.method_3760().connect(profile, printingClient(name)));
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("wait ")) {
                tick(server, Integer.parseInt(line.substring(5).strip()));
                continue;
            }
            class_3222 player = players.getFirst();
            int colon = line.indexOf(':');
            if (colon > 0 && server.method_3760().method_14566(line.substring(0, colon)) != null) {
                player = server.method_3760().method_14566(line.substring(0, colon));
                line = line.substring(colon + 1).strip();
            }
            System.out.println("[" + player.method_7334().getName() + "] /" + line);
            List<class_243> before = players.stream().map(class_3222::method_19538).toList();
            server.method_3734().method_44252(player.method_5671(), line);
            tick(server, 20);
            for (int i = 0; i < players.size(); i++) {
                class_243 now = players.get(i).method_19538();
                if (!now.equals(before.get(i))) {
                    System.out.println("[host] " + players.get(i).method_7334().getName() + " moved to " + now);
                }
            }
        }
        server.stop();
        if (repository != null) repository.close();
    }

    /** Ticks at the game's pace of 20 a second, so answers from the room repository arrive in time. */
    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static class_3244.Client printingClient(String name) {
        return new class_3244.Client() {
            @Override
            public void payload(class_8710 payload) {
                System.out.println("[" + payload.method_56479() + "] " + payload);
            }

            @Override
            public void message(class_2561 message, boolean overlay) {
                System.out.println("[to " + name + "] " + message.getString());
            }
        };
    }
}
