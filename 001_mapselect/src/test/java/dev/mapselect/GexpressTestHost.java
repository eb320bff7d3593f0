package dev.mapselect;

import com.mojang.authlib.GameProfile;

import dev.mapselect.command.LobbyPollCommand;
import dev.mapselect.command.admin.ConfigCommand;
import dev.mapselect.command.game.AutoGameCommand;
import dev.mapselect.command.setup.SetupChecklistCommand;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.config.RoleModifierTuningConfig;
import dev.mapselect.console.GexpressConsoleBridge;
import dev.mapselect.game.AutomaticGameManager;
import dev.mapselect.game.CouchSleepHandler;
import dev.mapselect.game.EndgameRulesManager;
import dev.mapselect.game.FriendlyFireGuard;
import dev.mapselect.game.FurnaceDupeGuard;
import dev.mapselect.game.GexpressAbilityGuards;
import dev.mapselect.game.GexpressGameModes;
import dev.mapselect.game.InRoundBlockInteractionGuard;
import dev.mapselect.game.LastDeathShieldManager;
import dev.mapselect.game.RoundParticipantTracker;
import dev.mapselect.game.ServerPerformanceMonitor;
import dev.mapselect.game.StaminaCapacityManager;
import dev.mapselect.game.StaticMapResetManager;
import dev.mapselect.game.draft.DraftManager;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.config.GexpressConfigSyncHandler;
import dev.mapselect.network.preset.GexpressPresetsSyncHandler;
import dev.mapselect.poll.LobbyPollManager;
import dev.mapselect.preset.map.DefaultMapPresets;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.role.GexpressRoleAnnouncementTexts;
import dev.mapselect.role.KillerRoleInfoManager;
import dev.mapselect.role.NeutralWinManager;
import dev.mapselect.role.RoleModifierTuningBridge;
import dev.mapselect.role.RoundEndRoleRosterSync;
import dev.mapselect.role.SpecialPairDistributionManager;
import dev.mapselect.server.ServerAccessManager;
import dev.mapselect.skin.SkinShopConfig;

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

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the add-on's parts that are built, in the order MapSelect.onInitialize calls them, once
 * per test run, with the config folder in a temporary folder. Until the /g root exists, the
 * command trees hang where it will put them, and /poll stands at the top. Servers and players are
 * the host stand-in's.
 */
public final class GexpressTestHost {
    public static final Path CONFIG = createConfigFolder();
    private static boolean started;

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

    public static synchronized void start() {
        if (started) return;
        started = true;
        GexpressConfig.load();
        SkinShopConfig.load();
        RoleModifierTuningConfig.load();
        GexpressConsoleBridge.register();
        GexpressRoleAnnouncementTexts.register();
        GexpressGameModes.register();
        DraftManager.register();
        MapSelectRoles.register();
        MapSelectModifiers.register();
        RoleModifierTuningBridge.applyConfiguredMaxima();
        NeutralWinManager.register();
        GexpressAbilityGuards.register();
        FriendlyFireGuard.register();
        EndgameRulesManager.register();
        LastDeathShieldManager.register();
        StaticMapResetManager.register();
        StaminaCapacityManager.register();
        ServerPerformanceMonitor.register();
        ServerAccessManager.register();
        CouchSleepHandler.register();
        KillerRoleInfoManager.register();
        SpecialPairDistributionManager.register();
        RoundParticipantTracker.register();
        RoundEndRoleRosterSync.register();
        FurnaceDupeGuard.register();
        InRoundBlockInteractionGuard.register();
        PayloadSync.register();
        DefaultMapPresets.register();
        AutomaticGameManager.register();
        LobbyPollManager.register();
        GexpressConfigSyncHandler.register();
        GexpressPresetsSyncHandler.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("g")
                    .then(class_2170.method_9247("admin").then(ConfigCommand.buildTree()))
                    .then(class_2170.method_9247("setup").then(SetupChecklistCommand.buildTree()))
                    .then(class_2170.method_9247("game").then(AutoGameCommand.buildTree())));
            dispatcher.register(LobbyPollCommand.buildTree());
        });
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
        public class_3222 entity;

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
