// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online, the operators, and
// each player's saved position (playerdata/<uuid>.properties in the world folder: world, x, y, z, yaw, pitch),
// read when the player joins and written when the player data is saved and on leaving.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_3324 {
    /** server */
    private final MinecraftServer field_14360;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.field_14360 = server;
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getCurrentPlayerCount */
    public int method_14574() {
        return players.size();
    }

    /** broadcast: to every player, and to the console. */
    public void method_43514(class_2561 message, boolean overlay) {
        field_14360.console().accept(message.getString());
        for (class_3222 player : players) player.method_7353(message, overlay);
    }

    /** getPlayer by id */
    @Nullable
    public class_3222 method_14602(UUID id) {
        return players.stream().filter(player -> player.method_5667().equals(id)).findFirst().orElse(null);
    }

    /** getPlayer by name */
    @Nullable
    public class_3222 method_14566(String name) {
        return players.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** savePlayerData */
    protected void method_14577(class_3222 player) {
        Properties data = new Properties();
        data.setProperty("world", player.method_37908().method_27983().method_29177().toString());
        data.setProperty("x", Double.toString(player.method_19538().field_1352));
        data.setProperty("y", Double.toString(player.method_19538().field_1351));
        data.setProperty("z", Double.toString(player.method_19538().field_1350));
        data.setProperty("yaw", Float.toString(player.method_36454()));
        data.setProperty("pitch", Float.toString(player.method_36455()));
        try {
            Files.createDirectories(dataFile(player.method_5667()).getParent());
            try (Writer writer = Files.newBufferedWriter(dataFile(player.method_5667()))) {
                data.store(writer, null);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void setOperator(UUID id, boolean operator) {
        if (operator) operators.add(id);
        else operators.remove(id);
    }

    public boolean isOperator(UUID id) {
        return operators.contains(id);
    }

    /**
     * A player joins from the given client: placed where their data was saved, or at the spawn; then they are
     * connected (onPlayerConnect) and the join event fires.
     */
    public class_3222 connect(GameProfile profile, class_3244.Client client) throws IOException {
        class_3218 overworld = field_14360.method_30002();
        class_3222 player = new class_3222(field_14360, overworld, profile);
        class_243 spawn = class_243.method_24955(overworld.method_43126());
        player.place(overworld, spawn.field_1352, spawn.field_1351, spawn.field_1350, 0, 0);
        Path file = dataFile(profile.getId());
        if (Files.exists(file)) {
            Properties data = new Properties();
            try (Reader reader = Files.newBufferedReader(file)) {
                data.load(reader);
            }
            class_3218 world = field_14360.method_3847(class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60654(data.getProperty("world"))));
            player.place(world == null ? overworld : world, Double.parseDouble(data.getProperty("x")),
                    Double.parseDouble(data.getProperty("y")), Double.parseDouble(data.getProperty("z")),
                    Float.parseFloat(data.getProperty("yaw")), Float.parseFloat(data.getProperty("pitch")));
        }
        class_3244 handler = new class_3244(player);
        handler.client = client;
        method_14570(new class_2535(), player, new class_8792(profile));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {
        }, field_14360);
        return player;
    }

    /** onPlayerConnect: the player is in the list, and everyone is told. */
    public void method_14570(class_2535 connection, class_3222 player, class_8792 clientData) {
        field_14360.method_3793().method_14508(player.method_7334());
        players.add(player);
        method_43514(class_2561.method_43469("multiplayer.player.joined", player.method_5477()), false);
    }

    /** A player leaves: the disconnect event fires, everyone is told, then they are removed. */
    public void disconnect(class_3222 player) {
        if (!players.contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, field_14360);
        method_43514(class_2561.method_43469("multiplayer.player.left", player.method_5477()), false);
        method_14611(player);
    }

    /** remove: the player's data is saved, and they leave the list. */
    public void method_14611(class_3222 player) {
        method_14577(player);
        players.remove(player);
    }

    private Path dataFile(UUID id) {
        return field_14360.method_27050(class_5218.field_24182).resolve(id + ".properties");
    }
}
