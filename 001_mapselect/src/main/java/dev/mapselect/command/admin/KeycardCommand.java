/*
 * Builds the admin keycard command, which gives the executing player a keycard item of a chosen
 * tier with a label on it. Two routes lead to the same give step. One is a generic give branch
 * that takes the tier as a typed word and resolves it through requireTier. The other is one
 * shortcut branch per tier, whose tier is fixed when the tree is built. give sanitizes the label
 * and rejects a blank result, then creates the stack and puts it in the inventory or on the
 * ground.
 */
package dev.mapselect.command.admin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.mapselect.command.GexpressFeedback;
import dev.mapselect.item.KeycardItem;
import dev.mapselect.permissions.GexpressPermissions;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class KeycardCommand {
    private KeycardCommand() {
    }

    public static LiteralArgumentBuilder<class_2168> buildTree() {
        // Access needs full admin rights or the admin keycard branch permission, and every child
        // node below sits behind this gate.
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("keycard")
            .requires(source -> GexpressPermissions.canUseAdminCommands(source)
                || GexpressPermissions.canUseCommandBranch(source, "admin", "keycard"));

        // The type word accepts any text, because suggestions only offer the tier ids, so an
        // unmatched word reaches requireTier and fails there. The label is greedy and takes the
        // rest of the input, spaces included.
        root.then(class_2170.method_9247("give")
            .then(class_2170.method_9244("type", StringArgumentType.word())
                .suggests((ctx, builder) -> class_2172.method_9253(tierIds(), builder))
                .then(class_2170.method_9244("label", StringArgumentType.greedyString())
                    .executes(ctx -> give(ctx, requireTier(StringArgumentType.getString(ctx, "type")), StringArgumentType.getString(ctx, "label"))))));

        // Each tier also gets its own direct literal, for example keycard followed by a tier id
        // and a label, and the captured loop variable means no lookup is needed.
        for (KeycardItem.Tier tier : KeycardItem.Tier.values()) {
            root.then(class_2170.method_9247(tier.id())
                .then(class_2170.method_9244("label", StringArgumentType.greedyString())
                    .executes(ctx -> give(ctx, tier, StringArgumentType.getString(ctx, "label")))));
        }

        return root;
    }

    private static int give(CommandContext<class_2168> ctx, KeycardItem.Tier tier, String label) throws CommandSyntaxException {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_9207();
        String keyName = KeycardItem.sanitizeKeyName(label);
        // Sanitizing can leave nothing usable, so the command reports the problem and returns 0
        // instead of creating an unlabeled card.
        if (keyName.isBlank()) {
            GexpressFeedback.send(source, class_2561.method_43470("Keycard label cannot be empty.").method_27692(class_124.field_1061));
            return 0;
        }

        class_1799 stack = KeycardItem.createStack(tier, keyName);
        // Insertion can reject the stack or take only part of it, which shrinks its count, so any
        // remainder is dropped at the player instead of being lost.
        if (!player.method_31548().method_7394(stack) || !stack.method_7960()) {
            player.method_7328(stack, false);
        }
        GexpressFeedback.send(source,
            class_2561.method_43470("Gave " + tier.displayName() + " for '" + keyName + "'.").method_27692(class_124.field_1060));
        return 1;
    }

    private static KeycardItem.Tier requireTier(String id) throws CommandSyntaxException {
        KeycardItem.Tier tier = KeycardItem.Tier.byId(id);
        if (tier != null) {
            return tier;
        }
        // An unknown tier id fails as Brigadier's unknown-argument syntax error, so give never
        // runs.
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().create();
    }

    private static String[] tierIds() {
        KeycardItem.Tier[] tiers = KeycardItem.Tier.values();
        String[] ids = new String[tiers.length];
        for (int i = 0; i < tiers.length; i++) {
            ids[i] = tiers[i].id();
        }
        return ids;
    }
}
