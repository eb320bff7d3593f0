/*
 * Decides whether an item id counts as contraband for the sniffer's search. Ids in the minecraft
 * namespace never count. Others match if they are in the exact list, or if the path contains any
 * weapon term, unless the path starts with fake_ or icon_ or ends in _empty.
 */
package dev.mapselect.role.sniffer;

import java.util.Set;

import net.minecraft.class_2960;

public final class SnifferContrabandPolicy {
    /**
     * Full namespace:path strings compared with id.toString(). They are checked before the path
     * filters, so those filters never exclude these ids.
     */
    private static final Set<String> EXACT_IDS = Set.of(
        "wathe:knife",
        "wathe:revolver",
        "wathe:derringer",
        "wathe:grenade",
        "wathe:thrown_grenade",
        "wathe:poison_vial",
        "wathe:scorpion",
        "wathe:firecracker",
        "wathe:lockpick",
        "wathe:crowbar",
        "wathe:body_bag",
        "wathe:blackout",
        "wathe:psycho_mode",
        "gexpress:c4",
        "gexpress:c4_detonator",
        "gexpress:bullet",
        "noellesroles:delusion_vial",
        "noellesroles:role_mine",
        "kinswathe:blowgun",
        "kinswathe:hunting_knife",
        "kinswathe:knockout_drug",
        "kinswathe:poison_injector",
        "kinswathe:sulfuric_acid_barrel",
        "starexpress:tape",
        "stupid_express:jerry_can",
        "stupid_express:lighter"
    );

    /**
     * Substrings of the path alone, in any namespace: a path such as bread_knife matches knife,
     * and any path containing c4 matches.
     */
    private static final Set<String> WEAPON_TERMS = Set.of(
        "knife",
        "revolver",
        "derringer",
        "grenade",
        "blowgun",
        "poison_injector",
        "role_mine",
        "c4"
    );

    private SnifferContrabandPolicy() {
    }

    public static boolean isContraband(class_2960 id) {
        // Vanilla items are rejected before any term test, even when their path contains a term.
        if (id == null || "minecraft".equals(id.method_12836())) {
            return false;
        }
        String value = id.toString();
        if (EXACT_IDS.contains(value)) {
            return true;
        }
        String path = id.method_12832();
        // Decoy, icon and empty variants are never contraband
        if (path.startsWith("fake_") || path.startsWith("icon_") || path.endsWith("_empty")) {
            return false;
        }
        for (String term : WEAPON_TERMS) {
            if (path.contains(term)) {
                return true;
            }
        }
        return false;
    }
}
