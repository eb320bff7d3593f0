/*
 * Builds the poll literal with three executable nodes. Each one passes the command source to
 * LobbyPollManager and returns its int result as the command result.
 */
package dev.mapselect.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.mapselect.poll.LobbyPollManager;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

/**
 * Builds the {@code /poll}, {@code /poll yes}, and {@code /poll no} command tree.
 */
public final class LobbyPollCommand {
    private LobbyPollCommand() {
    }

    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.<class_2168>method_9247("poll")
                .executes(ctx -> {
                    // The bare literal, with no argument, opens the poll builder instead of
                    // voting.
                    return LobbyPollManager.openBuilder(ctx.getSource());
                })
                .then(class_2170.<class_2168>method_9247("yes")
                        .executes(ctx -> {
                            // The yes and no sub-literals share one handler and differ only in the
                            // boolean vote they pass.
                            return LobbyPollManager.voteCommand(ctx.getSource(), true);
                        }))
                .then(class_2170.<class_2168>method_9247("no")
                        .executes(ctx -> {
                            return LobbyPollManager.voteCommand(ctx.getSource(), false);
                        }));
    }
}
