/*
 * Keeps the client's view of the rat role and draws its HUD. Server payloads fill three shared
 * collections (invisible rats, infected players, hunt end ticks) and the local rat's counters, all
 * applied on the client thread. An end-of-tick handler expires hunts, fades the two HUD layers,
 * keeps stamina topped up, freezes input while playing dead, and sends ability packets on key
 * presses. The HUD callback and the public queries read that state. A disconnect wipes everything;
 * a null state payload resets only the local part.
 */
package dev.mapselect.client.role.rat;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.hud.AnimatedCounterText;
import dev.mapselect.client.hud.ClientHudVisibility;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.role.pelican.ClientVultureState;
import dev.mapselect.game.WatheStaminaAccess;
import dev.mapselect.network.role.rat.RatHuntPayload;
import dev.mapselect.network.role.rat.RatInfectPayload;
import dev.mapselect.network.role.rat.RatInvisibilityPayload;
import dev.mapselect.network.role.rat.RatPlayDeadPayload;
import dev.mapselect.network.role.rat.RatStatePayload;
import dev.mapselect.network.role.rat.RatVisibilityPayload;
import dev.mapselect.registry.MapSelectRoles;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_742;
import net.minecraft.class_744;
import net.minecraft.class_9779;

public final class ClientRatState {
    public static final int INFECTED_GLOW_COLOR = 0xB89A6A;
    public static final int HUNT_GLOW_COLOR = 0xFF3B30;
    public static final int JUMP_COOLDOWN_TICKS = 60;
    /**
     * Replaced wholesale by each visibility payload, so a rat missing from the latest list stops
     * counting as invisible.
     */
    private static final Set<UUID> INVISIBLE_RATS = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> INFECTED_PLAYERS = ConcurrentHashMap.newKeySet();
    /**
     * Maps a rat id to the tick at which its hunt ends; tick() drops entries once that tick is
     * reached.
     */
    private static final Map<UUID, Long> HUNT_END_TICKS = new ConcurrentHashMap<>();
    private static final AnimatedCounterText COUNTER_TEXT = new AnimatedCounterText();
    private static boolean active;
    private static int invisibilityTicks;
    /**
     * Starts at 1 rather than 0 so the charge ratio never has a zero starting divisor.
     */
    private static int maxInvisibilityTicks = 1;
    private static boolean invisible;
    private static boolean playingDead;
    private static int infectedPlayers;
    private static int requiredPlayers;
    private static float counterAlpha;
    private static float huntWarningAlpha;
    private static float huntWarningAgeTicks;
    private static boolean wasPrimaryDown;
    private static boolean wasSecondaryDown;
    private static boolean wasTertiaryDown;
    private static long jumpCooldownEndTick;
    /**
     * Long.MIN_VALUE means no jump has been granted yet, so no real tick can match it.
     */
    private static long allowedJumpTick = Long.MIN_VALUE;
    /**
     * Cooldown values belong to this player id; a different local player starts a fresh cooldown.
     */
    private static UUID jumpCooldownPlayerId;

    private ClientRatState() {
    }

    /**
     * Each network receiver hands its work to client.execute, so the shared collections and
     * counters change only on the client thread.
     */
    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(RatStatePayload.ID, (payload, context) -> context.client().execute(() -> apply(payload)));
        ClientPlayNetworking.registerGlobalReceiver(RatVisibilityPayload.ID, (payload, context) -> context.client().execute(() -> {
            INVISIBLE_RATS.clear();
            INVISIBLE_RATS.addAll(payload.invisibleRatIds());
        }));
        ClientPlayNetworking.registerGlobalReceiver(RatHuntPayload.ID, (payload, context) -> context.client().execute(() -> applyHunts(payload)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
        ClientTickEvents.END_CLIENT_TICK.register(ClientRatState::tick);
        HudRenderCallback.EVENT.register(ClientRatState::renderHud);
    }

    public static boolean isInvisibleRat(class_1657 player) {
        return player != null && INVISIBLE_RATS.contains(player.method_5667());
    }

    public static boolean isHuntedRat(class_1657 player) {
        return player != null && HUNT_END_TICKS.containsKey(player.method_5667());
    }

    public static boolean isLocalInvisible() {
        return active && invisible;
    }

    public static boolean isPlayingDead() {
        return active && playingDead;
    }

    /**
     * Grants a jump once per cooldown. Repeated calls within the tick that granted it also return
     * true, so every caller in that tick agrees. Example: granted at tick 100 sets the end to 160;
     * another call at 100 returns true, a call at 130 returns false, and from 160 a jump is
     * allowed again when field_1724.method_24828() holds.
     */
    public static boolean allowLocalJump(class_310 client, boolean jumpKeyPressed) {
        if (!jumpKeyPressed || client == null || client.field_1724 == null || client.field_1687 == null) {
            return false;
        }

        UUID playerId = client.field_1724.method_5667();
        long currentTick = client.field_1687.method_8510();
        if (!playerId.equals(jumpCooldownPlayerId)) {
            jumpCooldownPlayerId = playerId;
            jumpCooldownEndTick = 0L;
            allowedJumpTick = Long.MIN_VALUE;
        }

        if (currentTick == allowedJumpTick) {
            return true;
        }
        if (!client.field_1724.method_24828() || currentTick < jumpCooldownEndTick) {
            return false;
        }

        allowedJumpTick = currentTick;
        jumpCooldownEndTick = currentTick + JUMP_COOLDOWN_TICKS;
        return true;
    }

    public static boolean shouldGlow(class_742 player) {
        // A hunted rat glows whether or not the local rat state is active; infected players glow
        // only while it is active.
        return player != null && (HUNT_END_TICKS.containsKey(player.method_5667()) || active && INFECTED_PLAYERS.contains(player.method_5667()));
    }

    public static int glowColor(class_742 player) {
        // The hunt colour wins over the infected colour when a player is in both groups.
        return player != null && HUNT_END_TICKS.containsKey(player.method_5667()) ? HUNT_GLOW_COLOR : INFECTED_GLOW_COLOR;
    }

    public static float invisibilityCharge() {
        // Clamped to 0..1; for example 30 of 60 ticks gives 0.5, and a maximum of 0 or less is
        // treated as 1.
        return Math.max(0.0F, Math.min(1.0F, (float) invisibilityTicks / Math.max(1, maxInvisibilityTicks)));
    }

    public static long jumpCooldownRemainingTicks() {
        class_310 client = class_310.method_1551();
        if (!active || client.field_1687 == null || client.field_1724 == null || !isLocalRat(client)) {
            return 0L;
        }
        return Math.max(0L, jumpCooldownEndTick - client.field_1687.method_8510());
    }

    /**
     * A null payload resets only the local rat values, leaving the hunt and visibility collections
     * untouched.
     */
    private static void apply(RatStatePayload payload) {
        if (payload == null) {
            clearLocal();
            return;
        }
        active = payload.active();
        invisibilityTicks = payload.invisibilityTicks();
        maxInvisibilityTicks = payload.maxInvisibilityTicks();
        invisible = payload.invisible();
        playingDead = payload.playingDead();
        infectedPlayers = payload.infectedPlayers();
        requiredPlayers = payload.requiredPlayers();
        INFECTED_PLAYERS.clear();
        // Infected ids are kept only while the role is active, so shouldGlow stops showing them as
        // soon as the server reports inactive.
        if (payload.active()) {
            INFECTED_PLAYERS.addAll(payload.infectedPlayerIds());
        }
        COUNTER_TEXT.setTarget(infectedPlayers, requiredPlayers);
    }

    private static void applyHunts(RatHuntPayload payload) {
        // The warning age restarts only when hunts go from none to some, so the slide-in plays for
        // a new hunt and not on every update of a running one.
        boolean wasActive = !HUNT_END_TICKS.isEmpty();
        HUNT_END_TICKS.clear();
        // A null payload still empties the hunt map, ending every hunt on the client.
        if (payload == null) {
            return;
        }
        for (RatHuntPayload.Hunt hunt : payload.hunts()) {
            HUNT_END_TICKS.put(hunt.ratId(), hunt.endTick());
        }
        if (!wasActive && !HUNT_END_TICKS.isEmpty()) {
            huntWarningAgeTicks = 0.0F;
        }
    }

    private static void tick(class_310 client) {
        if (client == null || client.field_1687 == null) {
            INVISIBLE_RATS.clear();
        }
        if (client == null || client.field_1687 == null) {
            HUNT_END_TICKS.clear();
        } else {
            long now = client.field_1687.method_8510();
            // A hunt expires on the tick it ends, because entries with an end tick equal to now
            // are removed as well.
            HUNT_END_TICKS.entrySet().removeIf(entry -> entry.getValue() <= now);
        }
        // Fades the warning towards fully shown while any hunt remains and towards hidden
        // otherwise; the clamps below snap it to exactly 0 or 1 near the ends.
        huntWarningAlpha = class_3532.method_16439(0.18F, huntWarningAlpha, HUNT_END_TICKS.isEmpty() ? 0.0F : 1.0F);
        if (!HUNT_END_TICKS.isEmpty()) {
            // The age is capped at 200; the intro only reads the first 16 ticks of it.
            huntWarningAgeTicks = Math.min(200.0F, huntWarningAgeTicks + 1.0F);
        }
        if (huntWarningAlpha < 0.01F) {
            huntWarningAlpha = 0.0F;
        }
        if (huntWarningAlpha > 0.99F) {
            huntWarningAlpha = 1.0F;
        }
        // The counter fades in only for an active local rat whose role HUD may be shown.
        counterAlpha = class_3532.method_16439(0.22F, counterAlpha, active && isLocalRat(client) && ClientRoleRevealState.canShowRoleHud(client) ? 1.0F : 0.0F);
        if (counterAlpha < 0.01F) {
            counterAlpha = 0.0F;
        }
        if (counterAlpha > 0.99F) {
            counterAlpha = 1.0F;
        }
        COUNTER_TEXT.tick();

        if (active && isLocalRat(client)) {
            regenerateExtraStamina(client);
            if (playingDead) {
                lockLocalInput(client);
            }
        }

        // Whenever abilities may not be used, the previous-press flags are reset. A key still held
        // when the gate reopens therefore counts as a fresh press and sends at once.
        if (client == null
                || client.field_1724 == null
                || client.field_1687 == null
                || client.field_1755 != null
                || ClientVultureState.isLocalStashed(client)
                || !ClientRoleRevealState.canUseRoleAbility(client)
                || !isLocalRat(client)) {
            wasPrimaryDown = false;
            wasSecondaryDown = false;
            wasTertiaryDown = false;
            return;
        }

        // While playing dead, the infect and invisibility keys are ignored and only the tertiary
        // key still sends.
        if (!playingDead) {
            class_304 primary = ClientAbilityKeys.primaryBinding();
            boolean primaryDown = primary != null && ClientAbilityKeys.isDown(client, primary);
            // Sends once per press by comparing against the previous tick, and only when the
            // server accepts that payload type.
            if (primaryDown && !wasPrimaryDown && ClientPlayNetworking.canSend(RatInfectPayload.ID)) {
                ClientPlayNetworking.send(new RatInfectPayload());
            }
            wasPrimaryDown = primaryDown;

            class_304 secondary = ClientAbilityKeys.secondaryBinding();
            boolean secondaryDown = secondary != null && ClientAbilityKeys.isDown(client, secondary);
            if (secondaryDown && !wasSecondaryDown && ClientPlayNetworking.canSend(RatInvisibilityPayload.ID)) {
                ClientPlayNetworking.send(new RatInvisibilityPayload());
            }
            wasSecondaryDown = secondaryDown;
        } else {
            wasPrimaryDown = false;
            wasSecondaryDown = false;
        }

        class_304 tertiary = ClientAbilityKeys.tertiaryBinding();
        boolean tertiaryDown = tertiary != null && ClientAbilityKeys.isDown(client, tertiary);
        if (tertiaryDown && !wasTertiaryDown && ClientPlayNetworking.canSend(RatPlayDeadPayload.ID)) {
            ClientPlayNetworking.send(new RatPlayDeadPayload());
        }
        wasTertiaryDown = tertiaryDown;
    }

    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // The hunt warning is drawn before the rat checks, so every player sees it, not only the
        // rat.
        renderHuntWarning(context, tickCounter, client);
        if (client == null
                || ClientHudVisibility.shouldHide(client)
                || client.field_1724 == null
                || client.field_1772 == null
                || counterAlpha <= 0.02F
                || !isLocalRat(client)) {
            return;
        }
        int alpha = Math.max(0, Math.min(255, Math.round(counterAlpha * 255.0F)));
        String label = "Infected ";
        // Right-aligns the counter 8 pixels from the screen edge, measuring the label and the
        // animated number together.
        int x = context.method_51421() - COUNTER_TEXT.width(client.field_1772, label) - 8;
        COUNTER_TEXT.render(context, client.field_1772, label, x, 26, INFECTED_GLOW_COLOR, alpha, tickCounter.method_60637(true));
    }

    private static void renderHuntWarning(class_332 context, class_9779 tickCounter, class_310 client) {
        if (client == null
                || client.field_1687 == null
                || client.field_1724 == null
                || client.field_1772 == null
                || ClientHudVisibility.shouldHide(client)
                || HUNT_END_TICKS.isEmpty()
                || huntWarningAlpha <= 0.02F) {
            return;
        }

        long now = client.field_1687.method_8510();
        // With several hunts running, the countdown follows the one that ends first.
        long endTick = HUNT_END_TICKS.values().stream().mapToLong(Long::longValue).min().orElse(now);
        long remainingTicks = Math.max(0L, endTick - now);
        if (remainingTicks <= 0L) {
            return;
        }

        int alpha = Math.max(0, Math.min(255, Math.round(huntWarningAlpha * 255.0F)));
        int width = context.method_51421();
        context.method_51443();
        // The panel is 430 pixels wide, or the screen width less 24 when that is narrower, and is
        // centred horizontally.
        int panelWidth = Math.min(width - 24, 430);
        int panelHeight = 78;
        int left = (width - panelWidth) / 2;
        // Intro progress runs from 0 to 1 over 16 ticks, using the partial tick for smooth motion.
        float intro = class_3532.method_15363((huntWarningAgeTicks + tickCounter.method_60637(true)) / 16.0F, 0.0F, 1.0F);
        float shifted = intro - 1.0F;
        // An ease-out-back curve that overshoots before settling. Example: at intro 0.8, shifted
        // is -0.2 and eased is about 1.047, so top is about 29 (below the target of 24) before it
        // settles back. At intro 0 the panel sits 90 pixels above the screen.
        float eased = 1.0F + 2.70158F * shifted * shifted * shifted + 1.70158F * shifted * shifted;
        int targetTop = 24;
        int top = Math.round(class_3532.method_16439(eased, -panelHeight - 12.0F, targetTop));

        int panelAlpha = Math.round(alpha * 0.78F);
        // The drop shadow is offset by 4 and 5 pixels at 35% of the fade alpha; the body uses 78%.
        context.method_25294(left + 4, top + 5, left + panelWidth + 4, top + panelHeight + 5, Math.round(alpha * 0.35F) << 24);
        context.method_25294(left, top, left + panelWidth, top + panelHeight, (panelAlpha << 24) | 0x120607);
        context.method_25294(left, top, left + panelWidth, top + 4, (alpha << 24) | 0xFF3B30);
        context.method_49601(left, top, panelWidth, panelHeight, (alpha << 24) | 0x8A1F25);

        // Scales the headline by up to 4% in either direction, following the tick count, for a
        // pulse.
        float pulse = 1.0F + 0.04F * class_3532.method_15374((client.field_1687.method_8510() + tickCounter.method_60637(true)) * 0.22F);
        drawCenteredScaled(context, client, "THE RAT HAS INFECTED EVERYONE", width / 2, top + 17, (alpha << 24) | 0xFFDFE0, pulse * 1.65F, panelWidth - 24);

        // Rounds up to whole seconds and shows at least 1; for example, 21 ticks left reads as 2
        // seconds.
        long seconds = Math.max(1L, (remainingTicks + 19L) / 20L);
        String countdown = "KILL THE RAT  -  " + seconds + " SECONDS REMAIN";
        drawCenteredScaled(context, client, countdown, width / 2, top + 45, (alpha << 24) | 0xFF6A62, 1.15F, panelWidth - 24);

        int barLeft = left + 12;
        int barRight = left + panelWidth - 12;
        int barTop = top + panelHeight - 9;
        context.method_25294(barLeft, barTop, barRight, barTop + 3, (alpha << 24) | 0x351316);
        // A full bar stands for 600 ticks or more; 300 remaining ticks fills half of it.
        int fill = Math.round((barRight - barLeft) * class_3532.method_15363(remainingTicks / 600.0F, 0.0F, 1.0F));
        context.method_25294(barLeft, barTop, barLeft + fill, barTop + 3, (alpha << 24) | 0xFF3B30);
    }

    /**
     * Fits the text into maximumWidth but keeps its scale between 0.55 and maximumScale. Example:
     * text 400 wide with room for 406 and a maximum of 1.65 gives a scale of 1.015. The text is
     * drawn at minus half its unscaled width after translating and scaling, so its centre stays at
     * centerX. Push and pop keep the transform from leaking into later drawing.
     */
    private static void drawCenteredScaled(class_332 context, class_310 client, String value, int centerX, int y, int color, float maximumScale, int maximumWidth) {
        int textWidth = Math.max(1, client.field_1772.method_1727(value));
        float scale = Math.min(maximumScale, Math.max(0.55F, (float) maximumWidth / textWidth));
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_25303(client.field_1772, value, -(textWidth / 2), 0, color);
        context.method_51448().method_22909();
    }

    public static boolean isLocalRat(class_310 client) {
        return client != null && isRat(client.field_1724);
    }

    public static boolean isRat(class_1657 player) {
        // Any failure while looking up the role counts as not a rat, so the HUD and tick paths
        // never throw from here.
        try {
            if (player == null || player.method_37908() == null) {
                return false;
            }
            GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
            Role role = game == null ? null : game.getRole(player);
            return role != null && MapSelectRoles.RAT_ID.equals(role.identifier());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Adds 0.25 stamina per tick up to the role's maximum sprint time. Example: 99.9 with a
     * maximum of 100 becomes 100. It does nothing while field_1724.method_5624() holds, while
     * playing dead, when stamina is negative or already full, or when the role's maximum is zero
     * or less.
     */
    private static void regenerateExtraStamina(class_310 client) {
        if (client == null
                || client.field_1724 == null
                || client.field_1687 == null
                || client.field_1724.method_5624()
                || playingDead) {
            return;
        }
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(client.field_1687);
        Role role = game == null ? null : game.getRole(client.field_1724);
        if (role == null || !MapSelectRoles.RAT_ID.equals(role.identifier()) || role.getMaxSprintTime() <= 0) {
            return;
        }
        float stamina = WatheStaminaAccess.get(client.field_1724);
        if (stamina < 0.0F || stamina >= role.getMaxSprintTime()) {
            return;
        }
        WatheStaminaAccess.set(client.field_1724, Math.min(role.getMaxSprintTime(), stamina + 0.25F));
    }

    /**
     * Runs at the end of each tick while playing dead. It clears every movement value on
     * field_3913, passes false to method_5728 and passes class_243.field_1353 to method_18799.
     */
    private static void lockLocalInput(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }

        class_744 input = client.field_1724.field_3913;
        if (input != null) {
            input.field_3907 = 0.0F;
            input.field_3905 = 0.0F;
            input.field_3910 = false;
            input.field_3909 = false;
            input.field_3908 = false;
            input.field_3906 = false;
            input.field_3904 = false;
            input.field_3903 = false;
        }

        client.field_1724.method_5728(false);
        client.field_1724.method_18799(class_243.field_1353);
    }

    /**
     * Used on disconnect, so it also wipes the shared collections and the warning fade, which
     * clearLocal leaves alone.
     */
    private static void clear() {
        INVISIBLE_RATS.clear();
        HUNT_END_TICKS.clear();
        huntWarningAlpha = 0.0F;
        huntWarningAgeTicks = 0.0F;
        clearLocal();
    }

    private static void clearLocal() {
        active = false;
        INFECTED_PLAYERS.clear();
        invisibilityTicks = 0;
        maxInvisibilityTicks = 1;
        invisible = false;
        playingDead = false;
        infectedPlayers = 0;
        requiredPlayers = 0;
        counterAlpha = 0.0F;
        COUNTER_TEXT.reset();
        wasPrimaryDown = false;
        wasSecondaryDown = false;
        wasTertiaryDown = false;
        jumpCooldownEndTick = 0L;
        allowedJumpTick = Long.MIN_VALUE;
        // Forgetting the player id makes the next allowLocalJump call start a fresh cooldown.
        jumpCooldownPlayerId = null;
    }
}
