/*
 * Tracks client-side state for the sovereign role's two abilities: a per-player Diaphanous timer
 * with its cooldown, and a Nihility phase that covers everyone, with a fade-in, a fade-out and a
 * lightning flash. Three server payloads feed this state. The receivers hand work to the client
 * thread, and payloads that arrive while field_1687 is null are parked for tick to replay. Each
 * tick also turns an expired Nihility into a fade-out, prunes expired timers and sends a use
 * payload on each new press of either ability key. Render and collision code read the state
 * through static queries that compare stored absolute ticks with method_8510 of field_1687.
 */
package dev.mapselect.client.role.sovereign;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.role.copycat.ClientCopycatState;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.network.role.sovereign.DiaphanousStatePayload;
import dev.mapselect.network.role.sovereign.DiaphanousUsePayload;
import dev.mapselect.network.role.sovereign.NihilityProgressPayload;
import dev.mapselect.network.role.sovereign.NihilityStatePayload;
import dev.mapselect.network.role.sovereign.NihilityUsePayload;
import dev.mapselect.registry.MapSelectRoles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;

public final class ClientSovereignOfAdumbrationState {
    /**
     * Length of the Nihility darkness ramp, shared by environmentStrength and beginFadeOut; for
     * example, 24 ticks after activation the ramp input is 0.5, which smoothstep maps to 0.5.
     */
    private static final float NIHILITY_FADE_IN_TICKS = 48.0F;
    /**
     * Length of the darkness fade after Nihility ends; tick clears the fade fields once this many
     * ticks have passed.
     */
    private static final float NIHILITY_FADE_OUT_TICKS = 56.0F;
    /**
     * The flash ray ramps up over these ticks and then holds at full strength for
     * LIGHTNING_HOLD_TICKS.
     */
    private static final float LIGHTNING_ATTACK_TICKS = 5.0F;
    private static final float LIGHTNING_HOLD_TICKS = 4.0F;

    /**
     * Compared by identity in tick so that a swapped field_1687 clears the state built for the old
     * one.
     */
    private static Object trackedWorld;
    /**
     * Absolute tick at which Nihility ends; 0 means inactive, and tick starts the fade-out once it
     * is positive and reached.
     */
    private static long activeUntilTick;
    /**
     * Long.MIN_VALUE marks "no active phase" for this and the other start ticks.
     */
    private static long activeStartedTick = Long.MIN_VALUE;
    private static long fadeOutStartedTick = Long.MIN_VALUE;
    /**
     * Darkness level when the fade-out began, so a Nihility cut short fades from partial darkness
     * rather than from full.
     */
    private static float fadeOutStartStrength;
    private static long flashUntilTick;
    private static long flashStartedTick = Long.MIN_VALUE;
    /**
     * Exposed through activatorId only while Nihility is active.
     */
    private static UUID activatorId;
    /**
     * Raw count from the server; killCount clamps it when read.
     */
    private static int kills;
    /**
     * Key states from the previous tick, kept so that a held key sends only one use payload.
     */
    private static boolean wasPrimaryDown;
    private static boolean wasSecondaryDown;
    /**
     * Absolute end ticks keyed by player UUID; tick drops each entry once its tick is reached.
     */
    private static final Map<UUID, Long> DIAPHANOUS_UNTIL = new HashMap<>();
    private static final Map<UUID, Long> DIAPHANOUS_COOLDOWN_UNTIL = new HashMap<>();
    /**
     * Keeps Diaphanous updates in arrival order until a field_1687 exists.
     */
    private static final List<DiaphanousStatePayload> PENDING_DIAPHANOUS = new ArrayList<>();
    /**
     * Only the latest pending state and progress are kept; a newer payload replaces an older one
     * that was never applied.
     */
    private static NihilityStatePayload pendingState;
    private static NihilityProgressPayload pendingProgress;

    private ClientSovereignOfAdumbrationState() {
    }

    /**
     * Each receiver defers to client.execute, so the static state is only changed on the client
     * thread, the same thread that runs tick.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(DiaphanousStatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> acceptDiaphanous(context.client(), payload)));
        ClientPlayNetworking.registerGlobalReceiver(NihilityStatePayload.ID,
                (payload, context) -> context.client().execute(
                        () -> acceptState(context.client(), payload)));
        ClientPlayNetworking.registerGlobalReceiver(NihilityProgressPayload.ID,
                (payload, context) -> context.client().execute(
                        () -> acceptProgress(context.client(), payload)));
        ClientTickEvents.END_CLIENT_TICK.register(ClientSovereignOfAdumbrationState::tick);
    }

    public static boolean isNihilityActive() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1687 != null && activeUntilTick > client.field_1687.method_8510();
    }

    /**
     * A flash counts only inside an active Nihility, so a stale flashUntilTick after the phase
     * ends reads as no flash.
     */
    public static boolean isLightningFlashActive() {
        class_310 client = class_310.method_1551();
        return isNihilityActive() && client.field_1687 != null && flashUntilTick > client.field_1687.method_8510();
    }

    public static long activeRemainingTicks() {
        class_310 client = class_310.method_1551();
        return client == null || client.field_1687 == null
                ? 0L : Math.max(0L, activeUntilTick - client.field_1687.method_8510());
    }

    /**
     * A player with no entry gets a default of 0, which the max turns into 0 remaining.
     */
    public static long localDiaphanousRemainingTicks() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return 0L;
        }
        return Math.max(0L, DIAPHANOUS_UNTIL.getOrDefault(client.field_1724.method_5667(), 0L)
                - client.field_1687.method_8510());
    }

    public static long localDiaphanousCooldownTicks() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return 0L;
        }
        return Math.max(0L,
                DIAPHANOUS_COOLDOWN_UNTIL.getOrDefault(client.field_1724.method_5667(), 0L)
                        - client.field_1687.method_8510());
    }

    /**
     * Clamped to 0..3; for example, 5 reads as 3 and -1 reads as 0.
     */
    public static int killCount() {
        return Math.max(0, Math.min(3, kills));
    }

    public static UUID activatorId() {
        return isNihilityActive() ? activatorId : null;
    }

    public static float darknessStrength() {
        return environmentStrength(0.0F);
    }

    /**
     * While Nihility is active, darkness rises from 0 to 1 over 48 ticks. After it ends, darkness
     * falls from fadeOutStartStrength to 0 over 56 ticks. Example: a phase cut 12 ticks in fades
     * from smoothstep(0.25) = 0.15625, and 28 ticks into the fade it reads 0.15625 * (1 - 0.5) ≈
     * 0.078.
     */
    public static float environmentStrength(float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return 0.0F;
        }
        // tickDelta is clamped to 0..1, so interpolation never runs past the next tick.
        float now = client.field_1687.method_8510() + class_3532.method_15363(tickDelta, 0.0F, 1.0F);
        if (activeUntilTick > client.field_1687.method_8510() && activeStartedTick != Long.MIN_VALUE) {
            return smoothstep((now - activeStartedTick) / NIHILITY_FADE_IN_TICKS);
        }
        if (fadeOutStartedTick == Long.MIN_VALUE || fadeOutStartStrength <= 0.0F) {
            return 0.0F;
        }
        float fade = smoothstep((now - fadeOutStartedTick) / NIHILITY_FADE_OUT_TICKS);
        return class_3532.method_15363(fadeOutStartStrength * (1.0F - fade), 0.0F, 1.0F);
    }

    /**
     * Ramps from 0 to 1 over 34 ticks; 17 ticks in gives 0.5. It returns 1 whenever no phase is
     * active, so callers see a finished intro.
     */
    public static float nihilityIntroProgress(float tickDelta) {
        class_310 client = class_310.method_1551();
        if (!isNihilityActive() || client == null || client.field_1687 == null
                || activeStartedTick == Long.MIN_VALUE) {
            return 1.0F;
        }
        return Math.max(0.0F, Math.min(1.0F,
                (client.field_1687.method_8510() + tickDelta - activeStartedTick) / 34.0F));
    }

    /**
     * Collision is skipped only between two players in the same world during Nihility, and only
     * when at least one of them passes role.canUseKiller.
     */
    public static boolean shouldIgnorePlayerCollision(class_1297 self, class_1297 other) {
        return self instanceof class_1657 first
                && other instanceof class_1657 second
                && self.method_37908() == other.method_37908()
                && isNihilityActive()
                && (isKiller(first) || isKiller(second));
    }

    /**
     * The flash start tick serves as an identity for the current flash, so callers can tell a new
     * flash from the one already seen. Long.MIN_VALUE means there is no flash.
     */
    public static long lightningFlashToken() {
        return isLightningFlashActive() ? flashStartedTick : Long.MIN_VALUE;
    }

    /**
     * Example with a 20-tick flash: fadeStart = min(20, 9) = 9. At an elapsed time of 2 the
     * strength is smoothstep(0.4) = 0.352, at 6 it is 1, and at 14.5 it is 1 - smoothstep(5.5 /
     * 11) = 0.5. A flash of 5 ticks or fewer ends while still ramping and never reaches full
     * strength.
     */
    public static float lightningRayStrength(float tickDelta) {
        class_310 client = class_310.method_1551();
        if (!isLightningFlashActive() || client == null || client.field_1687 == null
                || flashStartedTick == Long.MIN_VALUE) {
            return 0.0F;
        }
        float elapsed = Math.max(0.0F, client.field_1687.method_8510() + tickDelta - flashStartedTick);
        float duration = Math.max(1.0F, flashUntilTick - flashStartedTick);
        // Ramp up, hold at full strength, then fade out over the remaining flash time
        if (elapsed < LIGHTNING_ATTACK_TICKS) {
            return smoothstep(elapsed / LIGHTNING_ATTACK_TICKS);
        }
        float fadeStart = Math.min(duration, LIGHTNING_ATTACK_TICKS + LIGHTNING_HOLD_TICKS);
        if (elapsed <= fadeStart) {
            return 1.0F;
        }
        return 1.0F - smoothstep((elapsed - fadeStart) / Math.max(1.0F, duration - fadeStart));
    }

    /**
     * Checked in priority order. An active flash reveals everyone, Nihility hides every player who
     * passes role.canUseKiller, and otherwise a sovereign with Diaphanous running is hidden only
     * at a light level of 8 or lower.
     */
    public static boolean isFullyInvisible(class_1297 entity) {
        if (!(entity instanceof class_1657 player) || !isRenderableLivingPlayer(player)) {
            return false;
        }
        if (isLightningFlashActive()) {
            return false;
        }
        if (isNihilityActive() && isKiller(player)) {
            return true;
        }
        return isSovereign(player) && isDiaphanousActive(player.method_5667()) && lightLevel(player) <= 8;
    }

    /**
     * Covers the Diaphanous case that isFullyInvisible rejects, such as a sovereign standing where
     * the light level is above 8.
     */
    public static boolean isTranslucent(class_1297 entity) {
        if (!(entity instanceof class_1657 player) || !isRenderableLivingPlayer(player)
                || isLightningFlashActive() || isFullyInvisible(player)) {
            return false;
        }
        return isSovereign(player) && isDiaphanousActive(player.method_5667());
    }

    /**
     * Keeps the RGB bits and forces alpha to 0x66; for example, 0xFFAABBCC becomes 0x66AABBCC.
     */
    public static int translucentColor(int originalColor) {
        return 0x66000000 | (originalColor & 0x00FFFFFF);
    }

    private static boolean isDiaphanousActive(UUID playerId) {
        class_310 client = class_310.method_1551();
        return playerId != null && client != null && client.field_1687 != null
                && DIAPHANOUS_UNTIL.getOrDefault(playerId, 0L) > client.field_1687.method_8510();
    }

    /**
     * Null arguments are dropped silently.
     */
    private static void acceptDiaphanous(class_310 client, DiaphanousStatePayload payload) {
        if (client == null || payload == null) {
            return;
        }
        // While older payloads still wait, this one joins the queue so the tick replays all of them
        // in arrival order.
        if (client.field_1687 == null || !PENDING_DIAPHANOUS.isEmpty()) {
            PENDING_DIAPHANOUS.add(payload);
            return;
        }
        applyDiaphanous(client, payload);
    }

    /**
     * A reset payload clears both maps. Otherwise the relative tick counts become absolute ticks
     * from now: at now = 1000, activeTicks 100 and cooldownTicks 400 give 1100 and 1400. A count
     * of zero or less removes that player's entry.
     */
    private static void applyDiaphanous(class_310 client, DiaphanousStatePayload payload) {
        if (client.field_1687 == null) {
            return;
        }
        // Recording field_1687 here means tick will not see a world change and wipe the maps this
        // payload just filled.
        trackedWorld = client.field_1687;
        if (payload.reset()) {
            DIAPHANOUS_UNTIL.clear();
            DIAPHANOUS_COOLDOWN_UNTIL.clear();
            return;
        }
        UUID playerId = payload.playerId();
        if (playerId == null) {
            return;
        }
        long now = client.field_1687.method_8510();
        if (payload.activeTicks() > 0) {
            DIAPHANOUS_UNTIL.put(playerId, now + payload.activeTicks());
        } else {
            DIAPHANOUS_UNTIL.remove(playerId);
        }
        if (payload.cooldownTicks() > 0) {
            DIAPHANOUS_COOLDOWN_UNTIL.put(playerId, now + payload.cooldownTicks());
        } else {
            DIAPHANOUS_COOLDOWN_UNTIL.remove(playerId);
        }
    }

    /**
     * While field_1687 is null, only the newest state is parked; once field_1687 exists, applying
     * directly also discards any older parked state.
     */
    private static void acceptState(class_310 client, NihilityStatePayload payload) {
        if (client == null || payload == null) {
            return;
        }
        if (client.field_1687 == null) {
            pendingState = payload;
            return;
        }
        pendingState = null;
        applyState(client, payload);
    }

    /**
     * Progress only carries the kill count, so it needs no tick arithmetic and is stored as-is.
     */
    private static void acceptProgress(class_310 client, NihilityProgressPayload payload) {
        if (client == null || payload == null) {
            return;
        }
        if (client.field_1687 == null) {
            pendingProgress = payload;
            return;
        }
        pendingProgress = null;
        kills = payload.kills();
    }

    /**
     * An active payload pushes out the end tick. Only a fresh activation resets the start tick and
     * cancels a running fade-out, so repeated updates do not restart the darkness ramp. A flash
     * start is set only when no flash is running, so a repeated flash payload extends the flash
     * instead of restarting its ramp. A payload with flashTicks 0 ends the flash at once. An
     * inactive payload, or one with no ticks left, starts the fade-out.
     */
    private static void applyState(class_310 client, NihilityStatePayload payload) {
        if (client.field_1687 == null) {
            return;
        }
        trackedWorld = client.field_1687;
        if (payload.active() && payload.remainingTicks() > 0) {
            long now = client.field_1687.method_8510();
            boolean wasActive = activeUntilTick > now;
            activeUntilTick = now + payload.remainingTicks();
            if (!wasActive) {
                activeStartedTick = now;
                fadeOutStartedTick = Long.MIN_VALUE;
                fadeOutStartStrength = 0.0F;
            }
            activatorId = payload.activatorId();
            if (payload.flashTicks() > 0 && flashUntilTick <= now) {
                flashStartedTick = now;
            }
            flashUntilTick = now + payload.flashTicks();
            return;
        }
        beginFadeOut(client);
    }

    /**
     * The order matters: world checks and any reset come first, then parked payloads are replayed,
     * then expiry, pruning and key input are handled, so all of them see current state.
     */
    private static void tick(class_310 client) {
        if (client == null) {
            reset(true);
            return;
        }
        if (client.field_1724 == null || client.field_1687 == null) {
            // Parked payloads are kept unless method_1562 also returns null.
            reset(client.method_1562() == null);
            return;
        }
        if (trackedWorld != null && trackedWorld != client.field_1687) {
            reset(false);
        }
        if (trackedWorld == null) {
            trackedWorld = client.field_1687;
        }
        // Apply payloads that arrived while no world was loaded
        if (!PENDING_DIAPHANOUS.isEmpty()) {
            List<DiaphanousStatePayload> queued = List.copyOf(PENDING_DIAPHANOUS);
            PENDING_DIAPHANOUS.clear();
            for (DiaphanousStatePayload payload : queued) {
                applyDiaphanous(client, payload);
            }
        }
        if (pendingState != null) {
            NihilityStatePayload payload = pendingState;
            pendingState = null;
            applyState(client, payload);
        }
        if (pendingProgress != null) {
            NihilityProgressPayload payload = pendingProgress;
            pendingProgress = null;
            kills = payload.kills();
        }

        // Checking for a positive value keeps the fade-out from firing again on every later tick,
        // since beginFadeOut sets the end tick back to 0.
        if (activeUntilTick > 0L && client.field_1687.method_8510() >= activeUntilTick) {
            beginFadeOut(client);
        }
        // Once the fade has fully elapsed, its fields return to their inactive values, so
        // environmentStrength exits early.
        if (fadeOutStartedTick != Long.MIN_VALUE
                && client.field_1687.method_8510() - fadeOutStartedTick >= NIHILITY_FADE_OUT_TICKS) {
            fadeOutStartedTick = Long.MIN_VALUE;
            fadeOutStartStrength = 0.0F;
        }
        long now = client.field_1687.method_8510();
        DIAPHANOUS_UNTIL.entrySet().removeIf(entry -> entry.getValue() <= now);
        DIAPHANOUS_COOLDOWN_UNTIL.entrySet().removeIf(entry -> entry.getValue() <= now);

        // No ability input is read while field_1755 is set, while the local player is stashed,
        // while abilities are blocked or when the effective role is not sovereign. Clearing the
        // flags means a key still held when these conditions lift counts as a new press.
        if (client.field_1755 != null || ClientVultureState.isLocalStashed(client)
                || !ClientRoleRevealState.canUseRoleAbility(client) || !isLocalSovereign(client)) {
            wasPrimaryDown = false;
            wasSecondaryDown = false;
            return;
        }

        class_304 primary = ClientAbilityKeys.primaryBinding();
        boolean primaryDown = primary != null && ClientAbilityKeys.isDown(client, primary);
        // A use payload is sent only on the tick the key goes down, and only if the server accepts
        // this payload type.
        if (primaryDown && !wasPrimaryDown && ClientPlayNetworking.canSend(DiaphanousUsePayload.ID)) {
            ClientPlayNetworking.send(new DiaphanousUsePayload());
        }
        wasPrimaryDown = primaryDown;

        class_304 secondary = ClientAbilityKeys.secondaryBinding();
        boolean secondaryDown = secondary != null && ClientAbilityKeys.isDown(client, secondary);
        if (secondaryDown && !wasSecondaryDown && ClientPlayNetworking.canSend(NihilityUsePayload.ID)) {
            ClientPlayNetworking.send(new NihilityUsePayload());
        }
        wasSecondaryDown = secondaryDown;
    }

    /**
     * Requires the local player to have some role, then defers to ClientCopycatState so an
     * effective copied role counts. Any exception reads as false.
     */
    private static boolean isLocalSovereign(class_310 client) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
            Role role = game == null ? null : game.getRole(client.field_1724);
            return role != null && ClientCopycatState.isEffectiveRole(client,
                    MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Compares the player's own role identifier without the copycat check; this is what decides
     * how other players render.
     */
    private static boolean isSovereign(class_1657 player) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
            Role role = game == null ? null : game.getRole(player);
            return role != null && MapSelectRoles.SOVEREIGN_OF_ADUMBRATION_ID.equals(role.identifier());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isKiller(class_1657 player) {
        try {
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
            Role role = game == null ? null : game.getRole(player);
            return role != null && role.canUseKiller();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Players that fail method_5805 or pass method_7325 are never hidden or made translucent.
     */
    private static boolean isRenderableLivingPlayer(class_1657 player) {
        return player != null && player.method_5805() && !player.method_7325();
    }

    // Brighter of the light levels at the feet and at the eyes; full light if it cannot be read
    private static int lightLevel(class_1657 player) {
        try {
            int feet = player.method_37908().method_22339(player.method_24515());
            int eyes = player.method_37908().method_22339(class_2338.method_49638(player.method_33571()));
            return Math.max(feet, eyes);
        } catch (Throwable ignored) {
            // When the level cannot be read, the player counts as fully lit, so the light
            // threshold for full invisibility is not met.
            return 15;
        }
    }

    /**
     * Captures how far the darkness ramp had risen, so the fade starts from that level; a phase
     * ended 12 ticks in fades from 0.15625. When that strength is 0, no fade-out is recorded.
     * Without field_1687, everything is cleared instead.
     */
    private static void beginFadeOut(class_310 client) {
        if (client == null || client.field_1687 == null) {
            clearGlobalState();
            return;
        }
        long now = client.field_1687.method_8510();
        float strength = activeStartedTick == Long.MIN_VALUE
                ? 0.0F
                : smoothstep((now - activeStartedTick) / NIHILITY_FADE_IN_TICKS);
        activeUntilTick = 0L;
        activeStartedTick = Long.MIN_VALUE;
        flashUntilTick = 0L;
        flashStartedTick = Long.MIN_VALUE;
        activatorId = null;
        if (strength > 0.0F) {
            fadeOutStartedTick = now;
            fadeOutStartStrength = strength;
        }
    }

    /**
     * Clamps the input to 0..1, then applies 3x² − 2x³; the curve is flat at both ends and gives
     * 0.5 for 0.5.
     */
    private static float smoothstep(float value) {
        float clamped = class_3532.method_15363(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    /**
     * Clears only the Nihility, flash and fade fields; Diaphanous timers, kills and parked
     * payloads are left as they are.
     */
    private static void clearGlobalState() {
        activeUntilTick = 0L;
        activeStartedTick = Long.MIN_VALUE;
        fadeOutStartedTick = Long.MIN_VALUE;
        fadeOutStartStrength = 0.0F;
        flashUntilTick = 0L;
        flashStartedTick = Long.MIN_VALUE;
        activatorId = null;
    }

    /**
     * With clearPending false, the parked payloads survive so tick can replay them once field_1687
     * is present again.
     */
    private static void reset(boolean clearPending) {
        trackedWorld = null;
        kills = 0;
        wasPrimaryDown = false;
        wasSecondaryDown = false;
        DIAPHANOUS_UNTIL.clear();
        DIAPHANOUS_COOLDOWN_UNTIL.clear();
        clearGlobalState();
        if (clearPending) {
            PENDING_DIAPHANOUS.clear();
            pendingState = null;
            pendingProgress = null;
        }
    }
}
