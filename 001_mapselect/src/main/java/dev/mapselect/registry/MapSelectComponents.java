/*
 * Supplies the component factories that the components library calls when it sets up worlds and
 * players. Seven components are attached to every world and two to every player entity. Most world
 * factories are constructor references that receive the world, but the draft role history is built
 * without it.
 */
package dev.mapselect.registry;

import dev.mapselect.game.draft.DraftRoleHistoryComponent;
import dev.mapselect.host.HostComponent;
import dev.mapselect.host.TrustedComponent;
import dev.mapselect.leaderboard.LeaderboardStatsComponent;
import dev.mapselect.level.LevelComponent;
import dev.mapselect.role.bombspecialist.C4BackComponent;
import dev.mapselect.role.silent.SilentShadowComponent;
import dev.mapselect.skin.PlayerSkinComponent;
import dev.mapselect.weather.MapWeatherComponent;

import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;
import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

/**
 * The add-on's components initializer, named in fabric.mod.json: each world and each player gets
 * these components.
 */
public final class MapSelectComponents implements WorldComponentInitializer, EntityComponentInitializer {
    @Override
    public void registerWorldComponentFactories(WorldComponentFactoryRegistry registry) {
        registry.register(MapWeatherComponent.KEY, MapWeatherComponent::new);
        registry.register(HostComponent.KEY, HostComponent::new);
        registry.register(TrustedComponent.KEY, TrustedComponent::new);
        registry.register(LeaderboardStatsComponent.KEY, LeaderboardStatsComponent::new);
        registry.register(LevelComponent.KEY, LevelComponent::new);
        registry.register(PlayerSkinComponent.KEY, PlayerSkinComponent::new);
        // The lambda discards the world, so this component's constructor takes no arguments.
        registry.register(DraftRoleHistoryComponent.KEY, world -> new DraftRoleHistoryComponent());
    }

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // With NEVER_COPY, a respawned player starts with a fresh component and does not carry
        // over the previous entity's data.
        registry.registerForPlayers(SilentShadowComponent.KEY, SilentShadowComponent::new, RespawnCopyStrategy.NEVER_COPY);
        registry.registerForPlayers(C4BackComponent.KEY, C4BackComponent::new, RespawnCopyStrategy.NEVER_COPY);
    }
}
