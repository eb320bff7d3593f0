/*
 * Acts as the mod's common entrypoint: Fabric calls onInitialize once at load, and it runs one
 * straight-line sequence of static setup calls. Configuration files are loaded first. Then a
 * console bridge and a virtual-room permission hook are installed. A long run of registrations
 * follows, covering content registries, game guards and managers, role managers, modifiers,
 * network sync handlers and presets. Nothing is stored here beyond the static mod id and logger,
 * so each call's effect lives in its own class. Command registration is handed to a Fabric event
 * instead of running inline, so the tree from GexpressCommand is built whenever the server asks
 * for commands.
 */
package dev.mapselect;

import dev.mapselect.block.CoinBarrierManager;
import dev.mapselect.block.FloatingTextManager;
import dev.mapselect.bugreport.DiscordBugReportBridge;
import dev.mapselect.command.GexpressCommand;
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
import dev.mapselect.modifier.MutedPreferenceManager;
import dev.mapselect.modifier.NightVisionManager;
import dev.mapselect.modifier.PestControlManager;
import dev.mapselect.modifier.ShortSightedTracker;
import dev.mapselect.modifier.TallManager;
import dev.mapselect.network.PayloadSync;
import dev.mapselect.network.ability.AbilityCooldownSync;
import dev.mapselect.network.config.GexpressConfigSyncHandler;
import dev.mapselect.network.preset.GexpressPresetsSyncHandler;
import dev.mapselect.permissions.GexpressPermissions;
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
import dev.mapselect.role.altruist.AltruistManager;
import dev.mapselect.role.bodyguard.BodyguardManager;
import dev.mapselect.role.bombspecialist.C4Detonation;
import dev.mapselect.role.bombspecialist.PliersDefuseManager;
import dev.mapselect.role.bountyhunter.BountyHunterManager;
import dev.mapselect.role.cataloger.CatalogerManager;
import dev.mapselect.role.copycat.CopycatManager;
import dev.mapselect.role.covenant.CovenantManager;
import dev.mapselect.role.cupid.CupidManager;
import dev.mapselect.role.doomsayer.DoomsayerManager;
import dev.mapselect.role.guardian.GuardianAngelManager;
import dev.mapselect.role.harlequin.HarlequinManager;
import dev.mapselect.role.juggernaut.JuggernautManager;
import dev.mapselect.role.mafia.MafiaManager;
import dev.mapselect.role.mafia.TakeoverManager;
import dev.mapselect.role.medic.MedicShieldManager;
import dev.mapselect.role.painter.PainterManager;
import dev.mapselect.role.pelican.PelicanManager;
import dev.mapselect.role.puppetmaster.PuppetmasterManager;
import dev.mapselect.role.rat.RatManager;
import dev.mapselect.role.seer.SeerManager;
import dev.mapselect.role.silent.SilentShadowManager;
import dev.mapselect.role.skincrawler.SkincrawlerManager;
import dev.mapselect.role.sniffer.SnifferManager;
import dev.mapselect.role.snitch.SnitchManager;
import dev.mapselect.role.sovereign.SovereignOfAdumbrationManager;
import dev.mapselect.role.spy.SpyManager;
import dev.mapselect.role.timemaster.TimeMasterManager;
import dev.mapselect.role.tracker.TrackerManager;
import dev.mapselect.role.twins.TwinsManager;
import dev.mapselect.role.vengeful.VengefulSpiritManager;
import dev.mapselect.role.veteran.VeteranManager;
import dev.mapselect.role.warlock.WarlockManager;
import dev.mapselect.server.AxiomServerRefresh;
import dev.mapselect.server.ServerAccessManager;
import dev.mapselect.skin.SkinShopConfig;
import dev.mapselect.task.FreshAirAreaManager;
import dev.mapselect.voice.DeadVoiceGroupManager;

import io.github.galrinia.glib.api.room.GlibRoomAccess;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entrypoint class keeps no instance state, only the two public constants that other classes
 * can reference.
 */
public class MapSelect implements ModInitializer {
    /**
     * This is the shared identifier string. It is also the logger name on the next line, so log
     * output is tagged with the same value.
     */
    public static final String MOD_ID = "gexpress";
    /**
     * Because it is static, any class can log through MapSelect.LOGGER without creating its own
     * logger. It is created when the class loads, before onInitialize runs.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Runs once per game instance. The calls are plain static methods executed in the written
     * order. If any one of them throws, every call after it is left unexecuted, so a failure
     * partway through leaves later systems unregistered.
     */
    @Override
    public void onInitialize() {
        // The three configuration loads come before every register call below. Any of those calls
        // that reads configuration therefore sees loaded values rather than unset ones.
        GexpressConfig.load();
        SkinShopConfig.load();
        RoleModifierTuningConfig.load();
        GexpressConsoleBridge.register();
        // Passes a method reference, not a result. The library can call
        // GexpressPermissions.canUseVirtualRooms later, whenever it needs an access decision, so
        // no permission is evaluated at this point.
        GlibRoomAccess.setServerAccess(GexpressPermissions::canUseVirtualRooms);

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
        // Placed after MapSelectRoles and MapSelectModifiers register, and long after
        // RoleModifierTuningConfig.load. The configured maxima are therefore applied once both
        // registrations have run. Moving this line above them would apply the tuning before those
        // registrations happen.
        RoleModifierTuningBridge.applyConfiguredMaxima();
        MapSelectParticles.register();
        MapSelectSounds.register();
        CoinBarrierManager.register();
        FloatingTextManager.register();
        NeutralWinManager.register();
        GexpressAbilityGuards.register();
        FriendlyFireGuard.register();
        EndgameRulesManager.register();
        VeteranManager.register();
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
        SovereignOfAdumbrationManager.register();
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
        SnifferManager.register();
        SeerManager.register();
        TimeMasterManager.register();
        TrackerManager.register();
        TwinsManager.register();
        RatManager.register();
        DoomsayerManager.register();
        CatalogerManager.register();
        AltruistManager.register();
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
        MutedPreferenceManager.register();
        MutedNotesDistribution.register();
        LoversManager.register();
        ModifierDeathStateManager.register();
        NightVisionManager.register();
        ShortSightedTracker.register();
        TallManager.register();
        PestControlManager.register();
        FreshAirAreaManager.register();
        DeadVoiceGroupManager.register();
        DiscordBugReportBridge.register();
        // Network sync registrations start here, after all the game, role and modifier managers
        // above. The config and preset sync handlers come last, after DefaultMapPresets and the
        // lobby managers.
        PayloadSync.register();
        AbilityCooldownSync.register();
        PassiveMoney.register();
        LevelManager.register();
        LeaderboardManager.register();
        GcoinManager.register();
        // Default map presets are registered before AutomaticGameManager, LobbyPollManager and the
        // preset sync handler further down.
        DefaultMapPresets.register();
        AutomaticGameManager.register();
        LobbyPollManager.register();
        GexpressConfigSyncHandler.register();
        GexpressPresetsSyncHandler.register();
        
        // Fabric fires this event whenever the server builds its command dispatcher. That can
        // happen more than once, for example on a data reload, so GexpressCommand.register may run
        // several times, each time against the dispatcher passed in. The registry access and
        // environment arguments are ignored, so the commands are added in every environment.
        CommandRegistrationCallback.EVENT.register(((dispatcher, registryAccess, environment) -> {
            GexpressCommand.register(dispatcher);
        }));
        
        // Logged at the end of onInitialize, after every register call has returned. The commands
        // themselves are only added later, when the event above fires.
        LOGGER.info("Grey's Express initialized - adding /g and /gexpress commands");
    }
}
