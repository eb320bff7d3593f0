/*
 * Builds a one-page editor screen that shows the player's Gcoin balance from the world's
 * PlayerSkinComponent. For the revolver and the knife, it lists the skins that
 * GexpressWeaponSkins.canUse allows for the player. createGlibScreen reads the balance and passes
 * a single category to GexpressGlibEditor.screen. skins turns one weapon's skin set into a label
 * row whose description names that weapon's /g skins subcommand.
 */
package dev.mapselect.client.screen;

import static dev.mapselect.client.screen.GexpressOptionsScreen.group;
import static dev.mapselect.client.screen.GexpressOptionsScreen.text;
import static dev.mapselect.client.screen.GexpressOptionsScreen.value;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.mapselect.item.GexpressWeaponSkins;
import dev.mapselect.skin.PlayerSkinComponent;

import java.util.List;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * The player's Gcoins and the weapon skins their tags open, which /g skins puts on their weapons.
 */
public final class GexpressSkinsCategory {
    private static final int ACCENT = -0x2E9A;

    private GexpressSkinsCategory() {
    }

    public static class_437 createGlibScreen(class_437 parent) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // If there is no world, the world has no component, or there is no player, the balance
        // shows 0 instead of failing.
        PlayerSkinComponent wallets = client.field_1687 == null ? null : PlayerSkinComponent.KEY.getNullable(client.field_1687);
        int gcoins = player == null || wallets == null ? 0 : wallets.gcoins(player.method_5667());
        return GexpressGlibEditor.screen(parent, "Skins & Inventory", "Your Gcoins and weapon skins.", ACCENT,
                ConfigCategory.of(text("Skins & Inventory"), text(gcoins + " Gcoins"), List.of(group("Wallet and weapons", List.of(
                        value("Gcoins", gcoins),
                        skins(player, "Revolver", "gun", GexpressWeaponSkins.REVOLVER_SKINS),
                        skins(player, "Knife", "knife", GexpressWeaponSkins.KNIFE_SKINS))))));
    }

    private static LabelOption skins(class_746 player, String weapon, String command, Set<String> skins) {
        // Sorting makes the row read alphabetically whatever the set's iteration order is. For
        // example, usable skins "gold" and "azure" give "Revolver: azure, gold", and an empty list
        // gives "Revolver: none".
        List<String> usable = skins.stream().filter(skin -> GexpressWeaponSkins.canUse(player, skin)).sorted().toList();
        return value(weapon + ": " + (usable.isEmpty() ? "none" : String.join(", ", usable)),
                usable.isEmpty() ? "Your tags open no skin for it." : "Put one on with /g skins " + command + " <skin>.");
    }
}
