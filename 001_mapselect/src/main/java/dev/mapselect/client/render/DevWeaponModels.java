package dev.mapselect.client.render;

import dev.doctor4t.wathe.index.WatheDataComponentTypes;
import dev.doctor4t.wathe.index.WatheItems;
import dev.mapselect.item.GexpressWeaponSkins;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1092;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * The personal weapon skins: a knife or revolver stamped with its owner is drawn with the model of
 * the owner's skin (gexpress:item/knife_host, gexpress:item/revolver_jem, ...) when that model is
 * loaded, else with its own.
 */
public final class DevWeaponModels {
    private DevWeaponModels() {
    }

    /** The skin's model for the stack, or null to keep the item's own. */
    public static class_1087 resolve(class_1092 models, class_1799 stack, class_1309 entity) {
        if (models == null || stack == null || stack.method_7960()) {
            return null;
        }
        boolean knife = isKnifeLike(stack);
        if (!knife && !stack.method_31574(WatheItems.REVOLVER)) {
            return null;
        }
        String skin = GexpressWeaponSkins.forOwner(entity == null ? null : entity.method_37908(), stack.method_57824(WatheDataComponentTypes.OWNER));
        if (!(knife ? GexpressWeaponSkins.KNIFE_SKINS : GexpressWeaponSkins.REVOLVER_SKINS).contains(skin)
                || GexpressWeaponSkins.PASSENGER.equals(skin)) {
            return null;
        }
        class_1087 model = models.method_4742(new class_1091(class_2960.method_60655("gexpress", "item/" + (knife ? "knife_" : "revolver_") + skin), "inventory"));
        return model == models.method_4744() ? null : model;
    }

    /**
     * A knife with no owner stamped yet, held by a player, is drawn as if stamped with its holder,
     * so it shows the holder's skin; any other stack is returned as it is.
     */
    public static class_1799 fakeKnifeRenderStack(class_1799 stack, class_1309 entity) {
        if (stack == null || !isKnifeLike(stack) || !(entity instanceof class_1657 player)
                || stack.method_57824(WatheDataComponentTypes.OWNER) != null) {
            return stack;
        }
        class_1799 stamped = stack.method_7972();
        stamped.method_57379(WatheDataComponentTypes.OWNER, player.method_5845());
        return stamped;
    }

    public static boolean isKnifeLike(class_1799 stack) {
        return stack != null && stack.method_31574(WatheItems.KNIFE);
    }
}
