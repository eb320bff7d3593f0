// Stand-in for the game mod's main entrypoint, named in the stand-ins' fabric.mod.json: it registers the mod's
// blocks, items, entities and sounds, and the welcome payload its server sends.
package dev.doctor4t.wathe;

import dev.doctor4t.wathe.index.WatheBlockEntities;
import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheEntities;
import dev.doctor4t.wathe.index.WatheItems;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.util.AnnounceWelcomePayload;

import java.util.Objects;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class Wathe implements ModInitializer {
    @Override
    public void onInitialize() {
        Objects.requireNonNull(WatheBlockEntities.SMALL_DOOR);
        Objects.requireNonNull(WatheItems.KNIFE);
        Objects.requireNonNull(WatheEntities.PLAYER_BODY);
        Objects.requireNonNull(WatheSounds.BLOCK_DOOR_LOCKED);
        Objects.requireNonNull(WatheDataComponentTypes.OWNER);
        PayloadTypeRegistry.playS2C().register(AnnounceWelcomePayload.ID, AnnounceWelcomePayload.CODEC);
    }
}
