/*
 * Builds the admin leaderboard command for reading and editing per-player stats through
 * LeaderboardManager. get prints one snapshot line per player and reset clears every stat. set,
 * add and remove share one branch shape built by changeBranch and all lead to runChange. Each
 * runner skips profiles that are null or have no id, counts the rest and returns that count as the
 * command result, so 0 means no player was affected.
 */
package dev.mapselect.command.admin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.leaderboard.LeaderboardManager;
import dev.mapselect.leaderboard.LeaderboardStat;
import dev.mapselect.leaderboard.LeaderboardStatsComponent;
import dev.mapselect.permissions.GexpressPermissions;

import java.util.Collection;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2191;
import net.minecraft.class_2561;

public final class LeaderboardCommand {
    /**
     * Tab completion for the stat argument only suggests ids, so runChange checks the typed id
     * again.
     */
    private static final SuggestionProvider<class_2168> STATS =
        (ctx, builder) -> class_2172.method_9265(LeaderboardStat.ids(), builder);

    private LeaderboardCommand() {
    }

    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.method_9247("leaderboard")
            .requires(source -> GexpressPermissions.canUseAdminCommands(source)
                || GexpressPermissions.canUseCommandBranch(source, "admin", "leaderboard"))
            .then(class_2170.method_9247("get")
                .then(class_2170.method_9244("players", class_2191.method_9329())
                    .executes(ctx -> runGet(ctx, class_2191.method_9330(ctx, "players")))))
            .then(changeBranch("set", Change.SET))
            .then(changeBranch("add", Change.ADD))
            .then(changeBranch("remove", Change.REMOVE))
            .then(class_2170.method_9247("reset")
                .then(class_2170.method_9244("players", class_2191.method_9329())
                    .executes(ctx -> runReset(ctx, class_2191.method_9330(ctx, "players")))));
    }

    /**
     * Each edit branch has a second gate for its own literal. A source needs the root gate plus
     * either full admin rights or the matching admin, leaderboard, literal path to run an edit.
     * The value argument cannot be below zero, so removal is done later by negating it.
     */
    private static LiteralArgumentBuilder<class_2168> changeBranch(String literal, Change change) {
        return class_2170.method_9247(literal)
            .requires(source -> GexpressPermissions.canUseAdminCommands(source)
                || GexpressPermissions.canUseCommandPath(source, "admin", "leaderboard", literal))
            .then(class_2170.method_9244("players", class_2191.method_9329())
                .then(class_2170.method_9244("stat", StringArgumentType.word())
                    .suggests(STATS)
                    .then(class_2170.method_9244("value", LongArgumentType.longArg(0L))
                        .executes(ctx -> runChange(ctx,
                            class_2191.method_9330(ctx, "players"),
                            StringArgumentType.getString(ctx, "stat"),
                            LongArgumentType.getLong(ctx, "value"),
                            change)))));
    }

    private static int runGet(CommandContext<class_2168> ctx, Collection<GameProfile> profiles) {
        int shown = 0;
        for (GameProfile profile : profiles) {
            if (profile == null || profile.getId() == null) {
                continue;
            }
            LeaderboardStatsComponent.AdminSnapshot stats = LeaderboardManager.adminSnapshot(ctx.getSource().method_9211(), profile);
            // A blank stored name falls back to the name in the selected profile, so each line
            // still identifies its player.
            String name = stats.name().isBlank() ? profile.getName() : stats.name();
            GexpressFeedback.send(ctx.getSource(), () -> class_2561.method_43470(name + ": "
                + "kills=" + stats.kills()
                + ", wins=" + stats.wins()
                + ", killer_wins=" + stats.killerWins()
                + ", neutral_wins=" + stats.neutralWins()
                + ", civilian_wins=" + stats.civilianWins()
                + ", current_win_streak=" + stats.currentWinStreak()
                + ", longest_win_streak=" + stats.longestWinStreak()
                + ", longest_alive_seconds=" + stats.longestAliveSeconds()
            ).method_27692(class_124.field_1075), false);
            // Only profiles that produced a line count toward the returned result.
            shown++;
        }
        return shown;
    }

    private static int runChange(CommandContext<class_2168> ctx,
                                 Collection<GameProfile> profiles,
                                 String statId,
                                 long amount,
                                 Change change) {
        // The stat arrives as an unchecked word, so an unknown id is rejected here with the valid
        // ids listed, and the method returns 0 without changing anyone.
        LeaderboardStat stat = LeaderboardStat.byId(statId);
        if (stat == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown leaderboard stat '" + statId + "'. Use: " + String.join(", ", LeaderboardStat.ids())));
            return 0;
        }

        int changed = 0;
        // Keeps only the value returned for the last profile processed, so earlier results for
        // other targets are not reported, and it stays 0 when no profile qualifies.
        long lastValue = 0L;
        for (GameProfile profile : profiles) {
            if (profile == null || profile.getId() == null) {
                continue;
            }
            lastValue = switch (change) {
                case SET -> LeaderboardManager.adminSet(ctx.getSource().method_9211(), profile, stat, amount);
                case ADD -> LeaderboardManager.adminAdd(ctx.getSource().method_9211(), profile, stat, amount);
                // Removal reuses adminAdd with the amount negated, so remove 3 becomes adding -3.
                // The argument is at least 0, so the negation cannot overflow.
                case REMOVE -> LeaderboardManager.adminAdd(ctx.getSource().method_9211(), profile, stat, -amount);
            };
            changed++;
        }

        // The count and result are copied into final locals because the feedback lambda can only
        // capture effectively final values.
        int count = changed;
        long result = lastValue;
        // The Change label opens the message as its verb, for example Added to, followed by the
        // stat id, the player count and the last value.
        GexpressFeedback.send(ctx.getSource(), () -> class_2561.method_43470(change.label + " " + stat.id() + " for " + count + " player(s); last resulting value: " + result + ".").method_27692(class_124.field_1060), true);
        return changed;
    }

    private static int runReset(CommandContext<class_2168> ctx, Collection<GameProfile> profiles) {
        int reset = 0;
        for (GameProfile profile : profiles) {
            if (profile == null || profile.getId() == null) {
                continue;
            }
            // One call clears every stat for the profile, unlike the edit branches, which each
            // change a single stat.
            LeaderboardManager.adminReset(ctx.getSource().method_9211(), profile);
            reset++;
        }
        int count = reset;
        GexpressFeedback.send(ctx.getSource(), () -> class_2561.method_43470("Reset all leaderboard stats for " + count + " player(s).").method_27692(class_124.field_1060), true);
        return reset;
    }

    /**
     * Picks the manager call in runChange and supplies the verb that starts its feedback message.
     */
    private enum Change {
        SET("Set"),
        ADD("Added to"),
        REMOVE("Removed from");

        private final String label;

        Change(String label) {
            this.label = label;
        }
    }
}
