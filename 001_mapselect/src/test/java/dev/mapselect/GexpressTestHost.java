package dev.mapselect;

import com.mojang.authlib.GameProfile;

import dev.mapselect.block.CoinBarrierManager;
import dev.mapselect.block.FloatingTextManager;
import dev.mapselect.bugreport.DiscordBugReportBridge;
import dev.mapselect.command.LobbyPollCommand;
import dev.mapselect.command.SkinsCommand;
import dev.mapselect.command.admin.ConfigCommand;
import dev.mapselect.command.admin.KeycardCommand;
import dev.mapselect.command.admin.LeaderboardCommand;
import dev.mapselect.command.game.AutoGameCommand;
import dev.mapselect.command.setup.SetupChecklistCommand;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.config.RoleModifierTuningConfig;
import dev.mapselect.console.GexpressConsoleBridge;
import dev.mapselect.currency.GcoinManager;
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
import dev.mapselect.game.SpectatorMovementGuard;
import dev.mapselect.game.StaminaCapacityManager;
import dev.mapselect.game.StaticMapResetManager;
import dev.mapselect.game.draft.DraftManager;
import dev.mapselect.item.DevWeaponSkinStamper;
import dev.mapselect.item.RedRibbonItem;
import dev.mapselect.leaderboard.LeaderboardManager;
import dev.mapselect.level.LevelManager;
import dev.mapselect.modifier.EodDistribution;
import dev.mapselect.modifier.LoversManager;
import dev.mapselect.modifier.ModifierDeathStateManager;
import dev.mapselect.modifier.MutedNotesDistribution;
import dev.mapselect.modifier.NightVisionManager;
import dev.mapselect.modifier.ShortSightedTracker;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.ability.AbilityCooldownSync;
import dev.mapselect.network.config.GexpressConfigSyncHandler;
import dev.mapselect.network.preset.GexpressPresetsSyncHandler;
import dev.mapselect.poll.LobbyPollManager;
import dev.mapselect.preset.map.DefaultMapPresets;
import dev.mapselect.registry.MapSelectBlockEntities;
import dev.mapselect.registry.MapSelectBlocks;
import dev.mapselect.registry.MapSelectEntities;
import dev.mapselect.registry.MapSelectItemGroups;
import dev.mapselect.registry.MapSelectItems;
import dev.mapselect.registry.MapSelectModifiers;
import dev.mapselect.registry.MapSelectParticles;
import dev.mapselect.registry.MapSelectRoles;
import dev.mapselect.registry.MapSelectSounds;
import dev.mapselect.role.GexpressRoleAnnouncementTexts;
import dev.mapselect.role.KillerRoleInfoManager;
import dev.mapselect.role.NeutralWinManager;
import dev.mapselect.role.PassiveMoney;
import dev.mapselect.role.RoleModifierTuningBridge;
import dev.mapselect.role.RoundEndRoleRosterSync;
import dev.mapselect.role.SpecialPairDistributionManager;
import dev.mapselect.role.bodyguard.BodyguardManager;
import dev.mapselect.role.bombspecialist.C4Detonation;
import dev.mapselect.role.bombspecialist.PliersDefuseManager;
import dev.mapselect.role.bountyhunter.BountyHunterManager;
import dev.mapselect.role.copycat.CopycatManager;
import dev.mapselect.role.covenant.CovenantManager;
import dev.mapselect.role.cupid.CupidManager;
import dev.mapselect.role.guardian.GuardianAngelManager;
import dev.mapselect.role.harlequin.HarlequinManager;
import dev.mapselect.role.juggernaut.JuggernautManager;
import dev.mapselect.role.mafia.MafiaManager;
import dev.mapselect.role.mafia.TakeoverManager;
import dev.mapselect.role.medic.MedicShieldManager;
import dev.mapselect.role.painter.PainterManager;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.puppetmaster.PuppetmasterManager;
import dev.mapselect.role.seer.SeerManager;
import dev.mapselect.role.silent.SilentShadowManager;
import dev.mapselect.role.skincrawler.SkincrawlerManager;
import dev.mapselect.role.snitch.SnitchManager;
import dev.mapselect.role.spy.SpyManager;
import dev.mapselect.role.timemaster.TimeMasterManager;
import dev.mapselect.role.tracker.TrackerManager;
import dev.mapselect.role.twins.TwinsManager;
import dev.mapselect.role.vengeful.VengefulSpiritManager;
import dev.mapselect.role.warlock.WarlockManager;
import dev.mapselect.server.AxiomServerRefresh;
import dev.mapselect.server.ServerAccessManager;
import dev.mapselect.skin.SkinShopConfig;
import dev.mapselect.task.FreshAirAreaManager;
import dev.mapselect.voice.DeadVoiceGroupManager;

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
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2885;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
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
        FabricLoaderImpl.INSTANCE.startMain();
        GexpressConfig.load();
        SkinShopConfig.load();
        RoleModifierTuningConfig.load();
        GexpressConsoleBridge.register();
        GexpressRoleAnnouncementTexts.register();
        GexpressGameModes.register();
        DraftManager.register();
        AxiomServerRefresh.register();
        MapSelectBlocks.register();
        MapSelectBlockEntities.register();
        MapSelectEntities.register();
        MapSelectItems.register();
        MapSelectItemGroups.register();
        MapSelectRoles.register();
        MapSelectModifiers.register();
        RoleModifierTuningBridge.applyConfiguredMaxima();
        MapSelectParticles.register();
        MapSelectSounds.register();
        CoinBarrierManager.register();
        FloatingTextManager.register();
        NeutralWinManager.register();
        GexpressAbilityGuards.register();
        FriendlyFireGuard.register();
        EndgameRulesManager.register();
        LastDeathShieldManager.register();
        SpectatorMovementGuard.register();
        StaticMapResetManager.register();
        StaminaCapacityManager.register();
        ServerPerformanceMonitor.register();
        ServerAccessManager.register();
        CouchSleepHandler.register();
        C4Detonation.register();
        PliersDefuseManager.register();
        BodyguardManager.register();
        MedicShieldManager.register();
        SilentShadowManager.register();
        WarlockManager.register();
        JuggernautManager.register();
        HarlequinManager.register();
        PuppetmasterManager.register();
        BountyHunterManager.register();
        CovenantManager.register();
        CopycatManager.register();
        CupidManager.register();
        VengefulSpiritManager.register();
        SkincrawlerManager.register();
        PainterManager.register();
        SpyManager.register();
        PelicanManager.register();
        SnitchManager.register();
        SeerManager.register();
        TimeMasterManager.register();
        TrackerManager.register();
        TwinsManager.register();
        GuardianAngelManager.register();
        TakeoverManager.register();
        MafiaManager.register();
        KillerRoleInfoManager.register();
        SpecialPairDistributionManager.register();
        RoundParticipantTracker.register();
        RoundEndRoleRosterSync.register();
        FurnaceDupeGuard.register();
        InRoundBlockInteractionGuard.register();
        DevWeaponSkinStamper.register();
        RedRibbonItem.registerCleanup();
        EodDistribution.register();
        MutedNotesDistribution.register();
        LoversManager.register();
        ModifierDeathStateManager.register();
        NightVisionManager.register();
        ShortSightedTracker.register();
        FreshAirAreaManager.register();
        DeadVoiceGroupManager.register();
        DiscordBugReportBridge.register();
        PayloadSync.register();
        AbilityCooldownSync.register();
        PassiveMoney.register();
        LevelManager.register();
        LeaderboardManager.register();
        GcoinManager.register();
        DefaultMapPresets.register();
        AutomaticGameManager.register();
        LobbyPollManager.register();
        GexpressConfigSyncHandler.register();
        GexpressPresetsSyncHandler.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("g")
                    .then(SkinsCommand.buildTree())
                    .then(class_2170.method_9247("admin")
                            .then(ConfigCommand.buildTree())
                            .then(KeycardCommand.buildTree())
                            .then(LeaderboardCommand.buildTree()))
                    .then(class_2170.method_9247("setup").then(SetupChecklistCommand.buildTree()))
                    .then(class_2170.method_9247("game").then(AutoGameCommand.buildTree())));
            dispatcher.register(LobbyPollCommand.buildTree());
        });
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
