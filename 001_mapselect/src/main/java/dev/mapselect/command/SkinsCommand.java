/*
 * Provides the "skins" command tree, whose gun, knife and clear branches write or remove a
 * per-stack weapon skin on every matching item in the caller's inventory. For the gun and knife
 * branches, setSkin resolves the typed word through GexpressWeaponSkins.normalize, checks it
 * against that weapon's allowed set and then against the caller's tag with canUse, and only then
 * calls apply. apply does the stack edits for all three branches and returns how many stacks
 * changed. That count drives the chat feedback and the command's result value.
 */
package dev.mapselect.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.item.GexpressWeaponSkins;
import dev.mapselect.registry.MapSelectDataComponents;

import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class SkinsCommand {

    /**
     * The gun list includes "gold" and "cola", which normalize turns into host and trusted, and
     * "default" and "clear", which setSkin treats as removal; the list only drives tab completion,
     * so setSkin still validates whatever is typed.
     */
    private static final SuggestionProvider<class_2168> GUN_SUGGESTIONS = (ctx, builder) -> {
        for (String skin : new String[]{
                "default",
                GexpressWeaponSkins.PASSENGER,
                GexpressWeaponSkins.HOST,
                "gold",
                GexpressWeaponSkins.TRUSTED,
                "cola",
                GexpressWeaponSkins.DEV,
                GexpressWeaponSkins.JEM,
                "clear",
        }) {
            builder.suggest(skin);
        }
        return builder.buildFuture();
    };

    /**
     * "passenger" and "jem" are absent because KNIFE_SKINS lacks them, so typing either for a
     * knife ends in the unknown-skin error.
     */
    private static final SuggestionProvider<class_2168> KNIFE_SUGGESTIONS = (ctx, builder) -> {
        for (String skin : new String[]{
                "default",
                GexpressWeaponSkins.HOST,
                "gold",
                GexpressWeaponSkins.TRUSTED,
                "cola",
                GexpressWeaponSkins.DEV,
                "clear",
        }) {
            builder.suggest(skin);
        }
        return builder.buildFuture();
    };

    private SkinsCommand() {}

    /**
     * Each weapon branch hands setSkin its item, its allowed set and a label, so a new weapon
     * needs its own branch and set.
     */
    public static LiteralArgumentBuilder<class_2168> buildTree() {
        return class_2170.method_9247("skins")
                .executes(SkinsCommand::showUsage)
                .then(class_2170.method_9247("gun")
                        .then(class_2170.method_9244("skin", StringArgumentType.word())
                                .suggests(GUN_SUGGESTIONS)
                                .executes(ctx -> setSkin(ctx, WatheItems.REVOLVER, GexpressWeaponSkins.REVOLVER_SKINS, "revolver"))))
                .then(class_2170.method_9247("knife")
                        .then(class_2170.method_9244("skin", StringArgumentType.word())
                                .suggests(KNIFE_SUGGESTIONS)
                                .executes(ctx -> setSkin(ctx, WatheItems.KNIFE, GexpressWeaponSkins.KNIFE_SKINS, "knife"))))
                .then(class_2170.method_9247("clear")
                        .executes(SkinsCommand::clearAll));
    }

    private static int showUsage(CommandContext<class_2168> ctx) {
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("Use /g skins gun <passenger|host|trusted|dev|jem|clear> or /g skins knife <host|trusted|dev|clear>.")
                        .method_27692(class_124.field_1080),
                false);
        return 1;
    }

    private static int setSkin(
            CommandContext<class_2168> ctx,
            class_1792 item,
            Set<String> allowedSkins,
            String label
    ) throws CommandSyntaxException {
        // method_9207 throws when the source is not a player, so a console run fails before any
        // stack is touched.
        class_3222 player = ctx.getSource().method_9207();
        String raw = StringArgumentType.getString(ctx, "skin");
        // These three words skip normalize and both checks and pass a null skin to apply, which
        // removes the override; this is why "none" works for the knife although PASSENGER is not
        // in KNIFE_SKINS.
        boolean clear = raw.equalsIgnoreCase("clear")
                || raw.equalsIgnoreCase("default")
                || raw.equalsIgnoreCase("none");
        String skin = clear ? null : GexpressWeaponSkins.normalize(raw);

        // Example: "gold" for the knife normalizes to HOST, which is in KNIFE_SKINS and passes,
        // while "jem" for the knife becomes JEM, is missing from the set and is reported as
        // unknown.
        if (!clear && (skin == null || !allowedSkins.contains(skin))) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown " + label + " skin: " + raw));
            return 0;
        }
        // The lock test comes after the name test, so a misspelt name is reported as unknown
        // rather than locked.
        if (!clear && !GexpressWeaponSkins.canUse(player, skin)) {
            ctx.getSource().method_9213(class_2561.method_43470("That skin is locked to its matching G'Express tag."));
            return 0;
        }

        int changed = apply(player, item, skin);
        // Zero covers both holding no such item and every such stack already carrying this skin,
        // yet both get the same message.
        if (changed <= 0) {
            ctx.getSource().method_9213(class_2561.method_43470("You do not have a " + label + " to update."));
            return 0;
        }

        String skinName = clear ? "default" : skin;
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("Updated " + changed + " " + label + (changed == 1 ? "" : "s") + " to " + skinName + ".")
                        .method_27692(class_124.field_1060),
                false);
        // Brigadier receives the number of stacks updated as the command result.
        return changed;
    }

    private static int clearAll(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        // Only stacks that actually held an override are counted, so clearing twice reports
        // nothing the second time.
        int changed = apply(player, WatheItems.REVOLVER, null) + apply(player, WatheItems.KNIFE, null);
        if (changed <= 0) {
            ctx.getSource().method_9213(class_2561.method_43470("You do not have any G'Express weapon skins to clear."));
            return 0;
        }
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("Cleared " + changed + " weapon skin override" + (changed == 1 ? "" : "s") + ".")
                        .method_27692(class_124.field_1060),
                false);
        return changed;
    }

    // A null skin removes the override from every matching stack.
    private static int apply(class_3222 player, class_1792 item, String skin) {
        int changed = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            // method_31574 matches by item type, so every stack of the weapon in any inventory
            // slot is changed, not just the held one.
            if (!stack.method_31574(item)) continue;
            if (skin == null) {
                if (stack.method_57381(MapSelectDataComponents.WEAPON_SKIN) != null) {
                    changed++;
                }
            } else if (!skin.equals(stack.method_57824(MapSelectDataComponents.WEAPON_SKIN))) {
                stack.method_57379(MapSelectDataComponents.WEAPON_SKIN, skin);
                changed++;
            }
        }
        // The player's inventory menu is refreshed only when a stack was edited, sending the new
        // components to the client.
        if (changed > 0) {
            player.field_7498.method_34252();
        }
        return changed;
    }
}
