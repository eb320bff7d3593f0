package example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2885;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheGameModes;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.doctor4t.wathe.game.GameFunctions;

import discordbot.DiscordBotServer;

import org.agmas.harpymodloader.Harpymodloader;

import roomrepository.RoomRepositoryServer;

import socialservice.SocialServiceServer;

/**
 * Plays the host's part: starts every mod found on the classpath through the loader stand-in, runs
 * a stand-in server with the players named on the command line (the first one an operator), and
 * runs each line of standard input as a command, by the first player or by "Name: command", with a
 * second of server ticks after it; "wait N" ticks N times. Messages and payloads that reach the
 * players are printed. The client entrypoints serve one player's client, the first player's unless
 * --client names another; it ticks with the server, and the lines key, click, type, screen, hud and
 * close act on it; "Name sends ID {json}" plays that player's client sending a payload, and
 * "bridge COMMAND" the owner's tool sending a console command through the console bridge, and
 * "host ..." the game mod's own round commands (see host). Arguments:
 * [--world FOLDER] [--client NAME] NAME...
 */
public final class ExampleHost {
    private static final Set<String> CLIENT_INPUT = Set.of("key", "click", "type", "screen", "hud", "close");
    private static final Set<String> HOST_INPUT = Set.of("ready", "round", "setblock", "use", "place");
    private static final Map<class_2960, Class<? extends class_8710>> PAYLOADS = payloadTypes();
    private static final String BRIDGE_SECRET = UUID.randomUUID().toString();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int bridgePort;
    private static final Gson PAYLOAD_JSON = new GsonBuilder()
            .registerTypeAdapter(class_2338.class, (JsonDeserializer<class_2338>) (json, type, context) -> {
                var xyz = json.getAsJsonArray();
                return new class_2338(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt());
            })
            .registerTypeAdapter(class_2960.class, (JsonDeserializer<class_2960>) (json, type, context) ->
                    class_2960.method_60654(json.getAsString()))
            .create();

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

        // The mods' config files go to a fresh folder unless one is named. There G'Express's config
        // points the Discord bot endpoint at its replacement and opens the owner console bridge on a
        // free port of this machine, with a secret of this run.
        DiscordBotServer discord = null;
        if (System.getProperty("fabric.configDir") == null) {
            Path config = Files.createTempDirectory("example-config");
            System.setProperty("fabric.configDir", config.toString());
            discord = DiscordBotServer.start(0, "", event -> System.out.println("[discord] " + event));
            System.out.println("[host] Discord bot endpoint replacement at " + discord.address());
            try (ServerSocket free = new ServerSocket(0)) {
                bridgePort = free.getLocalPort();
            }
            JsonObject gexpress = new JsonObject();
            gexpress.addProperty("discordBotEndpoint", discord.address().toString());
            gexpress.addProperty("consoleBridgePort", bridgePort);
            gexpress.addProperty("consoleBridgeSecret", BRIDGE_SECRET);
            Files.writeString(config.resolve("gexpress.json"), gexpress.toString());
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
            if (line.startsWith("bridge ")) {
                System.out.println("[owner] bridge " + line.substring(7));
                bridge(server, client, line.substring(7).strip());
                continue;
            }
            String[] words = line.split(" ", 4);
            if (words.length >= 3 && words[1].equals("sends") && server.method_3760().method_14566(words[0]) != null) {
                System.out.println("[" + words[0] + "] sends " + words[2]);
                send(server.method_3760().method_14566(words[0]), words[2], words.length > 3 ? words[3] : "{}");
                tick(server, client, 20);
                continue;
            }
            if (HOST_INPUT.contains(line.split(" ", 2)[0])) {
                System.out.println("[host] " + line);
                host(server, server.method_3760().method_14566(clientName), line);
                tick(server, client, 20);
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
        if (discord != null) discord.close();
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
                // Backspace is no key binding: it goes to the open screen as the keyboard's key 259.
                if (binding == null && argument.equals("key.keyboard.backspace") && screen != null) client.field_1774.method_1466(0, 259, 0, 1, 0);
                else if (binding == null) System.out.println("[host] no key binding " + argument);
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
                        if (widget != null) {
                            click(client, widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
                            return;
                        }
                        // Else the text as one frame of the screen draws it, such as a list row or a card.
                        class_332 frame = new class_332();
                        screen.method_47413(frame, -1, -1, 0);
                        class_332.Drawn drawn = frame.drawn().stream().filter(each -> each.text().equals(argument)).findFirst().orElse(null);
                        if (drawn == null) System.out.println("[host] no widget or text shows '" + argument + "'");
                        else click(client, (drawn.left() + drawn.right()) / 2.0, (drawn.top() + drawn.bottom()) / 2.0);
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

    private static void click(class_310 client, double x, double y) {
        client.field_1729.method_1600(0, x, y);
        client.field_1729.method_1601(0, 0, 1, 0);
        client.field_1729.method_1601(0, 0, 0, 0);
    }

    /**
     * Plays the game's own setup and start, which the stand-in has no commands for: "ready X1 Y1 Z1
     * X2 Y2 Z2" sets the ready area, "round MODE [NAME=ROLE ...]" starts a round of that game mode
     * with the roles named forced ("round stop" stops it), "place NAME X Y Z [YAW PITCH]" moves a
     * player, "setblock X Y Z BLOCK" places a block and "use X Y Z [sneaking]" has the client's player
     * use that block's top.
     */
    private static void host(MinecraftServer server, class_3222 player, String line) {
        String[] words = line.split(" ");
        class_3218 world = server.method_30002();
        try {
            switch (words[0]) {
                case "ready" -> MapVariablesWorldComponent.KEY.get(world).setReadyArea(new class_238(Double.parseDouble(words[1]),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        Double.parseDouble(words[5]), Double.parseDouble(words[6])));
                case "round" -> {
                    GameWorldComponent game = GameWorldComponent.KEY.get(world);
                    if (words[1].equals("stop")) {
                        GameFunctions.stopGame(world);
                        return;
                    }
                    Harpymodloader.FORCED_MODDED_ROLE.clear();
                    for (int i = 2; i < words.length; i++) {
                        String[] forced = words[i].split("=", 2);
                        Role role = WatheRoles.ROLES.stream().filter(each -> each.identifier().toString().equals(forced[1])).findFirst().orElseThrow();
                        Harpymodloader.FORCED_MODDED_ROLE.put(server.method_3760().method_14566(forced[0]).method_5667(), role);
                    }
                    game.setGameMode(Objects.requireNonNull(WatheGameModes.GAME_MODES.get(class_2960.method_60654(words[1])), words[1]));
                    game.setGameStatus(GameWorldComponent.GameStatus.STARTING);
                }
                case "place" -> server.method_3760().method_14566(words[1]).method_14251(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        words.length > 5 ? Float.parseFloat(words[5]) : 0.0F, words.length > 6 ? Float.parseFloat(words[6]) : 0.0F);
                case "setblock" -> world.method_8652(position(words),
                        Objects.requireNonNull(class_7923.field_41175.method_10223(class_2960.method_60654(words[4])), words[4]).method_9564(), 3);
                default -> {
                    class_2338 pos = position(words);
                    player.method_5660(words.length > 4 && words[4].equals("sneaking"));
                    player.field_13987.method_12046(new class_2885(class_1268.field_5808,
                            new class_3965(pos.method_46558().method_1031(0, 0.5, 0), class_2350.field_11036, pos, false), 0));
                    player.method_5660(false);
                }
            }
        } catch (RuntimeException failed) {
            System.out.println("[host] could not " + line + ": " + failed);
        }
    }

    private static class_2338 position(String[] words) {
        return new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /**
     * Plays the player's client sending a payload: the record registered under that id is built
     * from the JSON object's fields (a block position as [x, y, z], an identifier as "ns:path", a
     * UUID or enum by name), then goes through its codec to the server's receiver.
     */
    private static void send(class_3222 player, String id, String json) {
        class_2960 payloadId = class_2960.method_12829(id);
        Class<? extends class_8710> type = payloadId == null ? null : PAYLOADS.get(payloadId);
        if (type == null) {
            System.out.println("[host] no payload " + id);
            return;
        }
        try {
            ServerPlayNetworking.receive(player, PAYLOAD_JSON.fromJson(json, type));
        } catch (RuntimeException failed) {
            System.out.println("[host] could not send " + id + ": " + failed.getMessage());
        }
    }

    /**
     * Plays the owner's tool on the console bridge: the command goes sealed with the bridge's
     * secret, and the sealed answer is opened and printed. The sealing is G'Express's own
     * (GexpressConsoleCrypto), reached through its test hooks, as the owner's tool shares it.
     */
    private static void bridge(MinecraftServer server, class_310 client, String command) {
        try {
            Class<?> crypto = Class.forName("dev.mapselect.console.GexpressConsoleCrypto");
            Method seal = crypto.getDeclaredMethod("sealRequestForTest", String.class, String.class, String.class, String.class,
                    long.class, byte[].class, byte[].class);
            Method open = crypto.getDeclaredMethod("openResponseForTest", String.class, String.class, String.class, long.class);
            seal.setAccessible(true);
            open.setAccessible(true);
            byte[] nonce = new byte[16];
            byte[] iv = new byte[16];
            RANDOM.nextBytes(nonce);
            RANDOM.nextBytes(iv);
            String envelope = (String) seal.invoke(null, BRIDGE_SECRET, "POST", "/console", command, System.currentTimeMillis() / 1000L, nonce, iv);
            var answer = HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(URI.create("http://localhost:" + bridgePort + "/"))
                    .POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString());
            while (!answer.isDone()) tick(server, client, 1);
            if (answer.get().statusCode() != 200) {
                System.out.println("[owner] refused: HTTP " + answer.get().statusCode() + " " + answer.get().body());
                return;
            }
            Object opened = open.invoke(null, BRIDGE_SECRET, Base64.getEncoder().encodeToString(nonce), answer.get().body(),
                    System.currentTimeMillis() / 1000L);
            for (String field : List.of("status", "body", "message")) {
                Field value = opened.getClass().getDeclaredField(field);
                value.setAccessible(true);
                if (!String.valueOf(value.get(opened)).isEmpty()) System.out.println("[owner] " + field + ": " + value.get(opened));
            }
        } catch (ReflectiveOperationException | ExecutionException | RuntimeException failed) {
            System.out.println("[owner] bridge failed: " + failed);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** The payload records of the mods on the classpath, by id: the records under their network packages. */
    private static Map<class_2960, Class<? extends class_8710>> payloadTypes() {
        Map<class_2960, Class<? extends class_8710>> types = new HashMap<>();
        for (String folder : List.of("dev/mapselect/network/", "io/github/galrinia/glib/network/")) {
            try {
                for (URL url : Collections.list(ExampleHost.class.getClassLoader().getResources(folder))) {
                    if (!url.getProtocol().equals("jar")) continue;
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            String name = entry.getName();
                            if (!name.startsWith(folder) || !name.endsWith(".class")) continue;
                            Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'));
                            if (!type.isRecord() || !class_8710.class.isAssignableFrom(type)) continue;
                            Object key = type.getField("ID").get(null);
                            types.put(((class_8710.class_9154<?>) key).id(), type.asSubclass(class_8710.class));
                        }
                    }
                }
            } catch (IOException | ReflectiveOperationException failed) {
                throw new IllegalStateException("Could not list the payloads under " + folder, failed);
            }
        }
        return types;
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
