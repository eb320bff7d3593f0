/*
 * Runs at most one lobby-wide vote on a change to a role or modifier setting, and applies the
 * change if the vote passes. Clients ask to create a poll or vote through network payloads, and
 * players can also vote by command; both paths run on the server thread and share the static poll
 * state. Each server tick checks the poll's deadline and whether any player has left the lobby,
 * and resends the status every 20 ticks. When the poll ends, a majority of online players decides
 * whether the change is written to the tuning config and the extended server config.
 */
package dev.mapselect.poll;

import cat.rezelyn.watheextended.api.config.ServerConfig;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.config.GexpressConfig;
import dev.mapselect.config.RoleModifierTuningConfig;
import dev.mapselect.host.PlayerTag;
import dev.mapselect.network.poll.LobbyPollBuilderOpenPayload;
import dev.mapselect.network.poll.LobbyPollCreatePayload;
import dev.mapselect.network.poll.LobbyPollStatusPayload;
import dev.mapselect.network.poll.LobbyPollVotePayload;
import dev.mapselect.permissions.GexpressPermissions;
import dev.mapselect.role.RoleModifierTuningBridge;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.agmas.harpymodloader.modifiers.Modifier;

public final class LobbyPollManager {
    /**
     * Maps each creator's UUID to the world tick of their last poll, for the cooldown check;
     * nothing in this class removes entries.
     */
    private static final Map<UUID, Long> lastCreatedTick = new HashMap<>();
    /**
     * The single running poll, or null when none is active; every create, vote and tick path
     * checks this before acting.
     */
    private static ActivePoll activePoll;
    /**
     * Counts ticks since the last periodic status broadcast and is reset to 0 whenever a poll
     * finishes.
     */
    private static int syncTicker;

    private LobbyPollManager() {
    }

    /**
     * Must run once during startup, because it registers payload codecs, receivers and event hooks
     * that would otherwise be added twice; each callback is handed to server.execute so the static
     * poll state is only touched on the server thread.
     */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(LobbyPollCreatePayload.ID, LobbyPollCreatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(LobbyPollVotePayload.ID, LobbyPollVotePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LobbyPollBuilderOpenPayload.ID, LobbyPollBuilderOpenPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(LobbyPollStatusPayload.ID, LobbyPollStatusPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(LobbyPollCreatePayload.ID,
                (payload, context) -> context.server().execute(() -> create(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(LobbyPollVotePayload.ID,
                (payload, context) -> context.server().execute(() -> vote(context.player(), payload.approve())));
        ServerTickEvents.END_SERVER_TICK.register(LobbyPollManager::tick);
        // A leaving player's vote is removed so the yes and no counts only cover players who are
        // still online.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> server.execute(() -> {
            if (activePoll != null) {
                activePoll.votes.remove(handler.field_14140.method_5667());
                broadcastStatus(server);
            }
        }));
        // A joining player gets the current status right away instead of waiting for the next
        // 20-tick broadcast.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> server.execute(() -> sendStatus(handler.field_14140)));
    }

    /**
     * Runs the same checks as create, in the same order, before sending the menu payload; create
     * repeats them because a poll may start or the round may begin while the menu is open.
     */
    public static int openBuilder(class_2168 source) {
        class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception ignored) {
            GexpressFeedback.send(source, () -> class_2561.method_43470("Only players can open lobby polls.").method_27692(class_124.field_1061), false);
            return 0;
        }
        if (!isLobby(player)) {
            GexpressFeedback.send(source, () -> class_2561.method_43470("Lobby polls can only be created before a round starts.").method_27692(class_124.field_1061), false);
            return 0;
        }
        if (activePoll != null) {
            sendStatus(player);
            GexpressFeedback.send(source, () -> class_2561.method_43470("A lobby poll is already active.").method_27692(class_124.field_1054), false);
            return 0;
        }
        long remaining = bypassesPollCooldown(player) ? 0L : cooldownRemaining(player);
        if (remaining > 0L) {
            // Turns ticks into whole seconds, rounding up: 25 ticks left gives (25 + 19) / 20 = 2
            // seconds.
            long seconds = Math.max(1L, (remaining + 19L) / 20L);
            GexpressFeedback.send(source, () -> class_2561.method_43470("You can make another poll in " + seconds + "s.").method_27692(class_124.field_1054), false);
            return 0;
        }
        // Only clients that registered the builder payload channel can receive it, so other
        // clients get a chat message instead of a packet they cannot handle.
        if (!ServerPlayNetworking.canSend(player, LobbyPollBuilderOpenPayload.ID)) {
            GexpressFeedback.send(source, () -> class_2561.method_43470("Your client does not support lobby poll menus.").method_27692(class_124.field_1061), false);
            return 0;
        }
        ServerPlayNetworking.send(player, new LobbyPollBuilderOpenPayload());
        return 1;
    }

    public static int voteCommand(class_2168 source, boolean approve) {
        class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception ignored) {
            GexpressFeedback.send(source, () -> class_2561.method_43470("Only players can vote in lobby polls.").method_27692(class_124.field_1061), false);
            return 0;
        }
        return vote(player, approve) ? 1 : 0;
    }

    private static void create(class_3222 creator, LobbyPollCreatePayload payload) {
        if (creator == null) return;
        if (!isLobby(creator)) {
            creator.method_7353(class_2561.method_43470("Lobby polls can only be created before a round starts.").method_27692(class_124.field_1061), false);
            return;
        }
        if (activePoll != null) {
            creator.method_7353(class_2561.method_43470("A lobby poll is already active.").method_27692(class_124.field_1054), false);
            return;
        }
        boolean bypassesCooldown = bypassesPollCooldown(creator);
        long remaining = bypassesCooldown ? 0L : cooldownRemaining(creator);
        if (remaining > 0L) {
            long seconds = Math.max(1L, (remaining + 19L) / 20L);
            creator.method_7353(class_2561.method_43470("You can make another poll in " + seconds + "s.").method_27692(class_124.field_1054), false);
            return;
        }

        // from returns null for an unknown target type or setting, or an id that does not parse,
        // and exists rejects ids that match no registered role or modifier.
        PollChange change = PollChange.from(payload);
        if (change == null || !change.exists()) {
            creator.method_7353(class_2561.method_43470("That poll target is not a known role or modifier.").method_27692(class_124.field_1061), false);
            return;
        }
        MinecraftServer server = creator.method_5682();
        if (server == null) return;
        long now = now(server);
        // Converts the configured seconds to ticks: 60 seconds gives a deadline 1200 ticks after
        // now.
        long duration = GexpressConfig.getLobbyPollDurationSeconds() * 20L;
        activePoll = new ActivePoll(creator.method_5667(), change, now + duration);
        // The creator's yes vote is recorded automatically, so a new poll starts with one yes.
        activePoll.votes.put(creator.method_5667(), true);
        // Players who bypass the cooldown are never stamped, so they can create a new poll as soon
        // as the current one ends.
        if (!bypassesCooldown) lastCreatedTick.put(creator.method_5667(), now);

        broadcast(server, class_2561.method_43470(creator.method_5477().getString() + " started a lobby poll: ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(change.title()).method_27692(class_124.field_1068)));
        broadcastStatus(server);
    }

    /**
     * Puts the vote into a map keyed by player, so voting again replaces the earlier choice
     * instead of adding a second vote; returns true only when the vote is stored.
     */
    private static boolean vote(class_3222 player, boolean approve) {
        if (player == null) return false;
        if (activePoll == null) {
            player.method_7353(class_2561.method_43470("There is no active lobby poll.").method_27692(class_124.field_1080), false);
            return false;
        }
        if (!isLobby(player)) {
            player.method_7353(class_2561.method_43470("Lobby poll voting is closed once the round starts.").method_27692(class_124.field_1061), false);
            return false;
        }
        activePoll.votes.put(player.method_5667(), approve);
        MinecraftServer server = player.method_5682();
        if (server != null) broadcastStatus(server);
        player.method_7353(class_2561.method_43470("Vote recorded: " + (approve ? "Yes" : "No") + ".")
                .method_27692(approve ? class_124.field_1060 : class_124.field_1061), false);
        return true;
    }

    private static void tick(MinecraftServer server) {
        if (activePoll == null) return;
        // isAnyLobby is false as soon as any online player's world is starting, running or
        // stopping a round, so the poll closes early and is still counted.
        if (!isAnyLobby(server) || now(server) >= activePoll.endsAtTick) {
            finish(server);
            return;
        }
        syncTicker++;
        // Sends a status update once per second so that clients' countdowns and vote counts stay
        // current between votes.
        if (syncTicker >= 20) {
            syncTicker = 0;
            broadcastStatus(server);
        }
    }

    private static void finish(MinecraftServer server) {
        ActivePoll poll = activePoll;
        // The poll is cleared before the change is applied and the final status is sent, so that
        // status reports no active poll.
        activePoll = null;
        syncTicker = 0;
        if (poll == null) return;
        int onlinePlayers = playerCount(server);
        int yesVotes = poll.yesVotes();
        // A poll needs yes votes from more than half of the players online.
        boolean passed = yesVotes > onlinePlayers / 2;
        // With 5 players online 5 / 2 is 2, so 3 yes votes pass; with 4 online 3 are also needed,
        // and with nobody online a single yes vote passes.
        if (passed) {
            poll.change.apply(server);
            broadcast(server, class_2561.method_43470("Lobby poll passed: ").method_27692(class_124.field_1060)
                    .method_10852(class_2561.method_43470(poll.change.title()).method_27692(class_124.field_1068)));
        } else {
            broadcast(server, class_2561.method_43470("Lobby poll failed: ").method_27692(class_124.field_1061)
                    .method_10852(class_2561.method_43470(poll.change.title()).method_27692(class_124.field_1068)));
        }
        broadcastStatus(server);
    }

    private static long cooldownRemaining(class_3222 player) {
        if (player == null || player.method_5682() == null) return 0L;
        long now = now(player.method_5682());
        // Both the cooldown and the stored times are in ticks, so the configured seconds are
        // multiplied by 20.
        long cooldown = GexpressConfig.getLobbyPollCooldownSeconds() * 20L;
        // Players without a previous poll default to a tick far in the past.
        long last = lastCreatedTick.getOrDefault(player.method_5667(), Long.MIN_VALUE / 2L);
        // With a 6000-tick cooldown, a last creation at tick 1000 and now at 4000, 3000 ticks
        // remain; any negative result becomes 0.
        return Math.max(0L, last + cooldown - now);
    }

    /**
     * A player bypasses the cooldown if they pass the level-2 check, the dev, owner or staff
     * checks, or have any effective tag whose priority is at least STAFF's.
     */
    private static boolean bypassesPollCooldown(class_3222 player) {
        if (player == null) return false;
        if (player.method_5687(2)
                || GexpressPermissions.isDev(player)
                || GexpressPermissions.isOwner(player)
                || GexpressPermissions.isStaff(player)) {
            return true;
        }
        return GexpressPermissions.effectiveTagInfos(player).stream()
                .anyMatch(tag -> tag.priority() >= PlayerTag.STAFF.priority());
    }

    /**
     * Builds one payload and sends it to every online player whose client accepts the status
     * channel; other clients are skipped.
     */
    private static void broadcastStatus(MinecraftServer server) {
        LobbyPollStatusPayload payload = statusPayload(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            if (ServerPlayNetworking.canSend(player, LobbyPollStatusPayload.ID)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    private static void sendStatus(class_3222 player) {
        if (player == null || player.method_5682() == null) return;
        if (ServerPlayNetworking.canSend(player, LobbyPollStatusPayload.ID)) {
            ServerPlayNetworking.send(player, statusPayload(player.method_5682()));
        }
    }

    /**
     * An inactive status still reports the online player count, with empty title and details and
     * zero votes.
     */
    private static LobbyPollStatusPayload statusPayload(MinecraftServer server) {
        if (activePoll == null) {
            return new LobbyPollStatusPayload(false, "", "", 0, 0, playerCount(server), 0);
        }
        return new LobbyPollStatusPayload(
                true,
                activePoll.change.title(),
                activePoll.change.details(),
                activePoll.yesVotes(),
                activePoll.noVotes(),
                playerCount(server),
                (int) Math.max(0L, activePoll.endsAtTick - now(server))
        );
    }

    private static void broadcast(MinecraftServer server, class_2561 text) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(text, false);
        }
    }

    /**
     * A world without the game component counts as lobby; only STARTING, ACTIVE and STOPPING count
     * as a round in progress.
     */
    private static boolean isLobby(class_3222 player) {
        if (player == null) return false;
        GameWorldComponent game = GameWorldComponent.KEY.getNullable(player.method_37908());
        if (game == null) return true;
        GameWorldComponent.GameStatus status = game.getGameStatus();
        return status != GameWorldComponent.GameStatus.STARTING && status != GameWorldComponent.GameStatus.ACTIVE
                && status != GameWorldComponent.GameStatus.STOPPING;
    }

    private static boolean isAnyLobby(MinecraftServer server) {
        // allMatch is true for an empty player list, so a poll is not closed early when everyone
        // has left; it still ends at its deadline.
        return server.method_3760().method_14571().stream().allMatch(LobbyPollManager::isLobby);
    }

    private static int playerCount(MinecraftServer server) {
        return server == null ? 0 : server.method_3760().method_14574();
    }

    /**
     * All deadlines and cooldowns read one world's time, so they share one clock whichever
     * dimension the players are in.
     */
    private static long now(MinecraftServer server) {
        return server.method_30002().method_8510();
    }

    /**
     * Drops an optional namespace prefix, treats hyphens and underscores as word breaks and
     * capitalises each word: "ns:some-thing_name" gives "Some Thing Name".
     */
    private static String label(String id) {
        String path = id;
        int colon = path.indexOf(':');
        // A colon at the very end leaves the id unchanged, so the path is never empty from this
        // step alone.
        if (colon >= 0 && colon + 1 < path.length()) path = path.substring(colon + 1);
        String[] parts = path.replace('-', '_').split("_");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(part.substring(0, 1).toUpperCase(Locale.ROOT));
            if (part.length() > 1) out.append(part.substring(1));
        }
        // Falls back to the raw id if every part was blank, for example an id made only of
        // underscores.
        return out.isEmpty() ? id : out.toString();
    }

    private static final class ActivePoll {
        private final UUID creator;
        private final PollChange change;
        private final long endsAtTick;
        /**
         * Keyed by player UUID, so each player holds at most one vote; true means yes and false
         * means no.
         */
        private final Map<UUID, Boolean> votes = new HashMap<>();

        private ActivePoll(UUID creator, PollChange change, long endsAtTick) {
            this.creator = creator;
            this.change = change;
            this.endsAtTick = endsAtTick;
        }

        private int yesVotes() {
            int count = 0;
            for (Boolean vote : votes.values()) if (Boolean.TRUE.equals(vote)) count++;
            return count;
        }

        private int noVotes() {
            int count = 0;
            for (Boolean vote : votes.values()) if (Boolean.FALSE.equals(vote)) count++;
            return count;
        }
    }

    /**
     * Holds a validated, normalised target and setting; value is 0 or 1 for enabled, 0 to 100 for
     * chance and 0 to 64 for amount.
     */
    private record PollChange(String targetType, String targetId, String setting, int value) {
        private static final Set<String> SETTINGS = Set.of("enabled", "chance", "amount");

        private static PollChange from(LobbyPollCreatePayload payload) {
            if (payload == null) return null;
            String targetType = payload.targetType().toLowerCase(Locale.ROOT).strip();
            String targetId = payload.targetId().strip();
            String setting = payload.setting().toLowerCase(Locale.ROOT).strip();
            if ((!targetType.equals("role") && !targetType.equals("modifier"))
                    || !SETTINGS.contains(setting)
                    || class_2960.method_12829(targetId) == null) {
                return null;
            }
            // Out-of-range values are clamped, not rejected: a chance of 150 becomes 100, an
            // amount of -3 becomes 0 and enabled 5 becomes 1.
            int value = switch (setting) {
                case "enabled" -> payload.value() > 0 ? 1 : 0;
                case "chance" -> Math.max(0, Math.min(100, payload.value()));
                default -> Math.max(0, Math.min(64, payload.value()));
            };
            return new PollChange(targetType, targetId, setting, value);
        }

        /**
         * Compares the stripped id with the string form of each registered identifier by exact,
         * case-sensitive equality, so "Foo:bar" does not match "foo:bar".
         */
        private boolean exists() {
            if (targetType.equals("role")) {
                for (Role role : WatheRoles.ROLES) {
                    if (role != null && role.identifier() != null && targetId.equals(role.identifier().toString())) return true;
                }
                return false;
            }
            for (Modifier modifier : HMLModifiers.MODIFIERS) {
                if (modifier != null && modifier.identifier() != null && targetId.equals(modifier.identifier().toString())) return true;
            }
            return false;
        }

        private String targetLabel() {
            return (targetType.equals("role") ? "Role " : "Modifier ") + LobbyPollManager.label(targetId);
        }

        private String title() {
            String target = targetLabel();
            return switch (setting) {
                case "enabled" -> target + " should be " + (value > 0 ? "enabled" : "disabled");
                case "chance" -> target + " chance should be " + value + "%";
                default -> target + " amount should be " + value;
            };
        }

        private String details() {
            String target = targetLabel();
            return switch (setting) {
                case "enabled" -> target + " will be " + (value > 0 ? "enabled" : "disabled") + " if this passes.";
                case "chance" -> target + " chance will be set to " + value + "% if this passes.";
                default -> target + " amount will be set to " + value + " if this passes.";
            };
        }

        /**
         * Enabling or disabling sets the maximum to 1 or 0 and updates the matching disabled list;
         * chance and amount only change the tuning config.
         */
        private void apply(MinecraftServer server) {
            if (setting.equals("enabled")) {
                boolean enabled = value > 0;
                if (targetType.equals("role")) {
                    RoleModifierTuningConfig.setRoleMax(targetId, enabled ? 1 : 0);
                    // An enabled role whose chance is 0 or below could never be picked, so its
                    // chance is raised to 100; an existing positive chance is kept.
                    if (RoleModifierTuningConfig.getRoleChance(targetId) <= 0) RoleModifierTuningConfig.setRoleChance(targetId, 100);
                    setWatheExtendedEnabled(server, "hml.disabled", targetId, enabled);
                } else {
                    RoleModifierTuningConfig.setModifierMax(targetId, enabled ? 1 : 0);
                    if (RoleModifierTuningConfig.getModifierChance(targetId) <= 0) RoleModifierTuningConfig.setModifierChance(targetId, 100);
                    setWatheExtendedEnabled(server, "hml.disabledModifiers", targetId, enabled);
                }
                // The config is saved before the bridge reapplies the maxima, so what is persisted
                // and what is live stay the same.
                RoleModifierTuningConfig.save();
                RoleModifierTuningBridge.applyConfiguredMaxima();
                return;
            }

            if (targetType.equals("role")) {
                if (setting.equals("chance")) {
                    RoleModifierTuningConfig.setRoleChance(targetId, value);
                } else {
                    // For an amount poll this stores the clamped value as the role's maximum.
                    RoleModifierTuningConfig.setRoleMax(targetId, setting.equals("enabled") && value > 0 ? 1 : value);
                }
            } else {
                if (setting.equals("chance")) {
                    RoleModifierTuningConfig.setModifierChance(targetId, value);
                } else {
                    RoleModifierTuningConfig.setModifierMax(targetId, setting.equals("enabled") && value > 0 ? 1 : value);
                }
            }
            RoleModifierTuningConfig.save();
            RoleModifierTuningBridge.applyConfiguredMaxima();
        }

        /**
         * Reads the current disabled list from a config snapshot, adds or removes the target and
         * writes the list back, then sends the config to all players so clients match the server.
         */
        private static void setWatheExtendedEnabled(MinecraftServer server, String key, String targetId, boolean enabled) {
            if (server == null) return;
            class_2487 snapshot = ServerConfig.buildSnapshot(server.method_30002());
            LinkedHashSet<String> disabled = new LinkedHashSet<>();
            String csv = snapshot.method_10545(key) ? snapshot.method_10558(key) : "";
            if (!csv.isBlank()) {
                // Entries are stripped, empty ones are dropped and duplicates are merged while
                // keeping their order: "a, b,,a" becomes a then b, and enabling b writes back "a".
                for (String raw : csv.split(",", -1)) {
                    String id = raw.strip();
                    if (!id.isEmpty()) disabled.add(id);
                }
            }
            if (enabled) disabled.remove(targetId);
            else disabled.add(targetId);
            ServerConfig.applyChanges(Map.of(key, String.join(",", disabled)), server.method_30002());
            ServerConfig.broadcastToAll(server);
        }
    }
}
