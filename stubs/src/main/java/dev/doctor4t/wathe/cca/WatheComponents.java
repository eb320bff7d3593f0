// Stand-in for the game mod's components initializer, named in the stand-ins' fabric.mod.json: the round state,
// clock, round end, map variables and train of each world, and the shop and stamina of each player.
package dev.doctor4t.wathe.cca;

import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;
import org.ladysnake.cca.api.v3.world.WorldComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.world.WorldComponentInitializer;

public final class WatheComponents implements WorldComponentInitializer, EntityComponentInitializer {
    @Override
    public void registerWorldComponentFactories(WorldComponentFactoryRegistry registry) {
        registry.register(GameWorldComponent.KEY, GameWorldComponent::new);
        registry.register(GameTimeComponent.KEY, GameTimeComponent::new);
        registry.register(GameRoundEndComponent.KEY, GameRoundEndComponent::new);
        registry.register(MapVariablesWorldComponent.KEY, MapVariablesWorldComponent::new);
        registry.register(TrainWorldComponent.KEY, TrainWorldComponent::new);
    }

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        registry.registerForPlayers(PlayerShopComponent.KEY, PlayerShopComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
        registry.registerForPlayers(PlayerStaminaComponent.KEY, PlayerStaminaComponent::new, RespawnCopyStrategy.ALWAYS_COPY);
    }
}
