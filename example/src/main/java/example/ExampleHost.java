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
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import roomrepository.RoomRepositoryServer;

import socialservice.SocialServiceServer;

/**
 * Plays the host's part: starts every mod found on the classpath through the loader stand-in, runs
 * a stand-in server with the players named on the command line (the first one an operator), and
 * runs each line of standard input as a command, by the first player or by "Name: command", with a
 * second of server ticks after it; "wait N" ticks N times. Messages and payloads that reach the
 * players are printed. The client entrypoints serve one player's client, the first player's unless
 * --client names another; it ticks with the server, and the lines key, click, type, screen, hud and
 * close act on it. Arguments: [--world FOLDER] [--client NAME] NAME...
 */
public final class ExampleHost {
    private static final Set<String> CLIENT_INPUT = Set.of("key", "click", "type", "screen", "hud", "close");

    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        List<String> names = new ArrayList<>(List.of(args));
        Path world = null;
        String clientName = null;
        while (names.size() >= 2 && (names.getFirst().equals("--world") || names.getFirst().equals("--client"))) {
            if (names.getFirst().equals("--world")) world = Path.of(names.get(1));
            else clientName = names.get(1);
            names = names.subList(2, names.size());
        }
        if (names.isEmpty() || clientName != null && !names.contains(clientName)) {
            System.err.println("Usage: ExampleHost [--world FOLDER] [--client NAME] NAME... (the client's NAME among the NAMEs)");
            System.exit(2);
        }
        if (clientName == null) clientName = names.getFirst();

        RoomRepositoryServer repository = null;
        if (System.getProperty("glib.roomRepository.url") == null && System.getenv("GLIB_ROOM_REPOSITORY_URL") == null) {
            repository = RoomRepositoryServer.start(0, null);
            System.setProperty("glib.roomRepository.url", repository.address().toString());
            System.out.println("[host] room repository replacement at " + repository.address());
        }
        // A blank setting leaves the client without a social service, as one that is not set.
        SocialServiceServer social = null;
        if (System.getProperty("glib.social.address") == null && System.getenv("GLIB_SOCIAL_ADDRESS") == null) {
            social = SocialServiceServer.start(0, event -> System.out.println("[social] " + event));
            System.setProperty("glib.social.address", social.address());
            System.out.println("[host] social service replacement at " + social.address());
        }

        FabricLoaderImpl.INSTANCE.startMain();
        class_310 client = new class_310(854, 480, screen ->
                System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName())));
        try {
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        } catch (RuntimeException notBuilt) {
            System.out.println("[host] client entrypoints not started: " + notBuilt.getMessage());
        }
        client.start();
        System.out.println("[host] client of " + clientName + " started");

        MinecraftServer server = new MinecraftServer(world != null ? world : Files.createTempDirectory("example-world"),
                line -> System.out.println("[console] " + line));
        server.start();
        List<class_3222> players = new ArrayList<>();
        for (String name : names) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            server.method_3760().setOperator(profile.getId(), players.isEmpty());
            if (name.equals(clientName)) {
                class_634 connection = new class_634(client);
                class_3222 player = server.method_3760().connect(profile, playingClient(name, connection));
                connection.joined(player);
                players.add(player);
            } else {
                players.add(server.method_3760().connect(profile, printingClient(name)));
            }
        }

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("wait ")) {
                tick(server, client, Integer.parseInt(line.substring(5).strip()));
                continue;
            }
            if (CLIENT_INPUT.contains(line.split(" ", 2)[0])) {
                System.out.println("[client " + clientName + "] " + line);
                play(client, line);
                tick(server, client, 20);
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
            tick(server, client, 20);
            for (int i = 0; i < players.size(); i++) {
                class_243 now = players.get(i).method_19538();
                if (!now.equals(before.get(i))) {
                    System.out.println("[host] " + players.get(i).method_7334().getName() + " moved to " + now);
                }
            }
        }
        client.stop();
        server.stop();
        if (repository != null) repository.close();
        if (social != null) {
            // Gives the replacement a moment to see the connection close.
            try {
                Thread.sleep(200);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
            social.close();
        }
    }

    /**
     * Acts on the client as its player would: key NAME presses the key binding of that translation
     * key for one tick (to the open screen, if any, as the game does), click TEXT clicks the widget
     * showing that text, type TEXT types into the focused field, screen and hud print the text one
     * frame draws, close closes the screen.
     */
    private static void play(class_310 client, String line) {
        String[] parts = line.split(" ", 2);
        String argument = parts.length > 1 ? parts[1].strip() : "";
        class_437 screen = client.field_1755;
        switch (parts[0]) {
            case "key" -> {
                class_304 binding = class_304.byTranslationKey(argument);
                if (binding == null) System.out.println("[host] no key binding " + argument);
                else if (screen != null) client.field_1774.method_1466(0, binding.code(), 0, 1, 0);
                else binding.press();
            }
            case "hud" -> {
                class_332 context = new class_332();
                client.field_1705.method_1753(context, new class_9779() {
                });
                printDrawn("hud", context);
            }
            default -> {
                if (screen == null) {
                    System.out.println("[host] no screen is open");
                    return;
                }
                switch (parts[0]) {
                    case "click" -> {
                        class_339 widget = screen.method_25396().stream()
                                .filter(each -> each.field_22764 && each.method_25369().getString().equals(argument))
                                .findFirst().orElse(null);
                        if (widget == null) System.out.println("[host] no widget shows '" + argument + "'");
                        else {
                            client.field_1729.method_1600(0, widget.method_46426() + widget.method_25368() / 2.0,
                                    widget.method_46427() + widget.method_25364() / 2.0);
                            client.field_1729.method_1601(0, 0, 1, 0);
                            client.field_1729.method_1601(0, 0, 0, 0);
                        }
                    }
                    case "type" -> argument.chars().forEach(character -> screen.method_25400((char) character, 0));
                    case "screen" -> {
                        class_332 context = new class_332();
                        screen.method_47413(context, -1, -1, 0);
                        System.out.println("[frame] " + screen.getClass().getSimpleName());
                        printDrawn("draw", context);
                    }
                    default -> screen.method_25419();
                }
            }
        }
    }

    private static void printDrawn(String tag, class_332 context) {
        if (context.text().isEmpty()) System.out.println("[" + tag + "] nothing drawn");
        context.text().forEach(text -> System.out.println("[" + tag + "] " + text));
    }

    /** Ticks server and client at the game's pace of 20 a second, so answers from the room repository arrive in time. */
    private static void tick(MinecraftServer server, class_310 client, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            client.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Prints what reaches the player, and hands it on to the client's connection. */
    private static class_3244.Client playingClient(String name, class_634 connection) {
        class_3244.Client printing = printingClient(name);
        return new class_3244.Client() {
            @Override
            public void payload(class_8710 payload) {
                printing.payload(payload);
                connection.payload(payload);
            }

            @Override
            public void message(class_2561 message, boolean overlay) {
                printing.message(message, overlay);
            }

            @Override
            public void disconnected(class_2561 reason) {
                connection.disconnected(reason);
            }
        };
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
