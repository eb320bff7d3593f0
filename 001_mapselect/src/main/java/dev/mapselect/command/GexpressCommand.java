package dev.mapselect.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.mapselect.command.admin.ConfigCommand;
import dev.mapselect.command.admin.KeycardCommand;
import dev.mapselect.command.admin.LeaderboardCommand;
import dev.mapselect.command.game.AutoGameCommand;
import dev.mapselect.command.setup.SetupChecklistCommand;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

/**
 * The add-on's commands: /g and /gexpress hold the same tree (skins, game auto, admin config,
 * keycard and leaderboard, setup checklist); /poll stands on its own. Each call builds the trees
 * afresh, so a new dispatcher gets its own.
 */
public final class GexpressCommand {
    private GexpressCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(tree("g"));
        dispatcher.register(tree("gexpress"));
        dispatcher.register(LobbyPollCommand.buildTree());
    }

    private static LiteralArgumentBuilder<class_2168> tree(String name) {
        return class_2170.method_9247(name)
                .then(SkinsCommand.buildTree())
                .then(class_2170.method_9247("game").then(AutoGameCommand.buildTree()))
                .then(class_2170.method_9247("admin")
                        .then(ConfigCommand.buildTree())
                        .then(KeycardCommand.buildTree())
                        .then(LeaderboardCommand.buildTree()))
                .then(class_2170.method_9247("setup").then(SetupChecklistCommand.buildTree()));
    }
}
