package dev.mapselect.registry;

import dev.mapselect.game.draft.DraftRoleHistoryComponent;
import dev.mapselect.host.HostComponent;
import dev.mapselect.host.TrustedComponent;
import dev.mapselect.leaderboard.LeaderboardStatsComponent;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.skin.PlayerSkinComponent;
import dev.mapselect.weather.MapWeatherComponent;

import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

/**
 * The add-on's components initializer, named in fabric.mod.json: each world gets these
 * components.
 */
public final class MapSelectComponents implements WorldComponentInitializer {
    @Override
    public void registerWorldComponentFactories(WorldComponentFactoryRegistry registry) {
        registry.register(MapWeatherComponent.KEY, MapWeatherComponent::new);
        registry.register(HostComponent.KEY, HostComponent::new);
        registry.register(TrustedComponent.KEY, TrustedComponent::new);
        registry.register(LeaderboardStatsComponent.KEY, LeaderboardStatsComponent::new);
        registry.register(LevelComponent.KEY, LevelComponent::new);
        registry.register(PlayerSkinComponent.KEY, PlayerSkinComponent::new);
        registry.register(DraftRoleHistoryComponent.KEY, world -> new DraftRoleHistoryComponent());
    }
}
