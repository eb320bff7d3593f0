/*
 * Sets up the add-on on the client. Each state holder, HUD and cache registers its own receivers
 * and tick or HUD callbacks. This class then adds a receiver that opens the coin barrier editor,
 * an end-of-tick check that opens the Pelican popup screen, and the block entity, entity and
 * player feature renderers. Callbacks run in the order of the register calls, so a state that
 * another one reads is registered ahead of it. The popup check reads both the tertiary key and the
 * popup cards, so it needs both registered before the first tick.
 */
package dev.mapselect.client;

import dev.mapselect.client.ambience.ClientFreshAirAmbienceState;
import dev.mapselect.client.game.ClientAutomaticGameHud;
import dev.mapselect.client.game.ClientDraftState;
import dev.mapselect.client.game.ClientRenderDistanceGuard;
import dev.mapselect.client.game.ClientSpectatorRoleRevealDelay;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.leaderboard.ClientLeaderboardState;
import dev.mapselect.client.modifier.shortsighted.ClientShortSightedState;
import dev.mapselect.client.poll.ClientLobbyPollState;
import dev.mapselect.client.preset.ClientPresetCache;
import dev.mapselect.client.preset.ClientTrainPresetCache;
import dev.mapselect.client.render.C4BackFeatureRenderer;
import dev.mapselect.client.render.ClientJuggernautDoorAnimation;
import dev.mapselect.client.render.ClientNihilityLightningRays;
import dev.mapselect.client.render.ClientNihilityParticleRainCompat;
import dev.mapselect.client.render.LargeWoodDoorBlockEntityRenderer;
import dev.mapselect.client.render.LeaderboardBlockEntityRenderer;
import dev.mapselect.client.render.RatTrapEntityRenderer;
import dev.mapselect.client.render.TwinBodyEntityRenderer;
import dev.mapselect.client.role.altruist.ClientAltruistState;
import dev.mapselect.client.role.cataloger.ClientCatalogerState;
import dev.mapselect.client.role.covenant.ClientCovenantState;
import dev.mapselect.client.role.doomsayer.ClientDoomsayerState;
import dev.mapselect.client.role.harlequin.ClientTricksterState;
import dev.mapselect.client.role.mafia.ClientMafiaState;
import dev.mapselect.client.role.pelican.ClientPelicanChatPopups;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.client.role.pelican.PelicanPopupInteractionScreen;
import dev.mapselect.client.role.puppetmaster.ClientPuppetmasterState;
import dev.mapselect.client.role.rat.ClientRatState;
import dev.mapselect.client.role.rat.ClientRatTrapGlow;
import dev.mapselect.client.role.skincrawler.ClientSkincrawlerState;
import dev.mapselect.client.role.sniffer.ClientSnifferState;
import dev.mapselect.client.role.snitch.ClientSnitchState;
import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;
import dev.mapselect.client.role.twins.ClientTwinsState;
import dev.mapselect.client.role.veteran.ClientVeteranState;
import dev.mapselect.client.screen.CoinBarrierEditScreen;
import dev.mapselect.network.coinbarrier.CoinBarrierEditOpenPayload;
import dev.mapselect.registry.MapSelectBlockEntities;
import dev.mapselect.registry.MapSelectEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5616;

/**
 * The add-on's client start. It runs after the main entrypoints, whose managers register the
 * payload types that the receivers here need. Tick and HUD callbacks run in the order they are
 * registered, so HUDs registered later draw on top: the Pelican's popup cards come last.
 */
public final class MapSelectClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The keys are registered first because the popup check and the role states read these
        // bindings. Until register() runs, tertiaryBinding() returns null, and the popup check
        // would dereference that null.
        ClientAbilityKeys.register();
        ClientFreshAirAmbienceState.register();
        ClientRenderDistanceGuard.register();
        ClientDraftState.register();
        ClientAutomaticGameHud.register();
        ClientLobbyPollState.register();
        ClientLeaderboardState.register();
        LeaderboardBlockEntityRenderer.register();
        ClientJuggernautDoorAnimation.register();
        ClientNihilityLightningRays.register();
        ClientNihilityParticleRainCompat.register();
        ClientSpectatorRoleRevealDelay.register();
        ClientShortSightedState.register();
        // The Pelican's stash state comes before the role states, which ask whether the player
        // is stashed.
        ClientVultureState.register();
        ClientAltruistState.register();
        ClientCatalogerState.register();
        ClientDoomsayerState.register();
        ClientRatState.register();
        ClientRatTrapGlow.register();
        ClientSovereignOfAdumbrationState.register();
        ClientVeteranState.register();
        ClientSnifferState.register();
        ClientTwinsState.register();
        ClientPuppetmasterState.register();
        ClientSkincrawlerState.register();
        ClientTricksterState.register();
        ClientCovenantState.register();
        ClientMafiaState.register();
        ClientSnitchState.register();
        ClientPelicanChatPopups.register();
        ClientPresetCache.register();
        ClientTrainPresetCache.register();
        // The payload carries the barrier's position, price and title. Opening the editor goes
        // through client.execute, so the screen is set on the client thread. The screen open at
        // that moment is passed to the editor along with the payload's values.
        ClientPlayNetworking.registerGlobalReceiver(CoinBarrierEditOpenPayload.ID, (payload, context) -> context.client().execute(() ->
                context.client().method_1507(new CoinBarrierEditScreen(context.client().field_1755, payload.pos(), payload.price(), payload.title()))));
        // This is registered after every state above, so within each client tick it runs after all
        // of their end-of-tick handlers.
        ClientTickEvents.END_CLIENT_TICK.register(MapSelectClient::openPelicanPopups);
        registerRenderers();
    }

    /**
     * The tertiary ability key, pressed with no screen open while popup cards show, opens the
     * cursor screen on which they can be clicked.
     */
    private static void openPelicanPopups(class_310 client) {
        // Every queued press is drained each tick, even when no screen will open. A press made
        // while a screen is up, or while no cards show, is therefore dropped rather than replayed
        // later, and two presses in one tick still open just one screen.
        class_304 tertiary = ClientAbilityKeys.tertiaryBinding();
        boolean pressed = false;
        while (tertiary.method_1436()) {
            pressed = true;
        }
        // All four conditions must hold: a key was pressed, a player is in game, no screen is
        // already open (so the popup screen never replaces another), and hasPopups reports cards
        // to click.
        if (pressed && client.field_1724 != null && client.field_1755 == null && ClientPelicanChatPopups.hasPopups()) {
            client.method_1507(new PelicanPopupInteractionScreen());
        }
    }

    /**
     * Each renderer is given as a constructor reference, which the registry calls whenever it
     * needs to build that renderer.
     */
    private static void registerRenderers() {
        class_5616.method_32144(MapSelectBlockEntities.LARGE_WOOD_DOOR, LargeWoodDoorBlockEntityRenderer::new);
        class_5616.method_32144(MapSelectBlockEntities.LEADERBOARD, LeaderboardBlockEntityRenderer::new);
        EntityRendererRegistry.register(MapSelectEntities.RAT_TRAP, RatTrapEntityRenderer::new);
        EntityRendererRegistry.register(MapSelectEntities.TWIN_BODY, TwinBodyEntityRenderer::new);
        // The callback fires for each living entity renderer as it is built. Only renderers of
        // type class_1007 get the C4 back feature; every other renderer is left as it is.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            if (entityRenderer instanceof class_1007 playerRenderer) {
                registrationHelper.register(new C4BackFeatureRenderer(playerRenderer));
            }
        });
    }
}
