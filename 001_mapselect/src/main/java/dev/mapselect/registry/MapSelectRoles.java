package dev.mapselect.registry;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;

import net.minecraft.class_2960;

/**
 * The add-on's roles, registered with the game mod's role list. A role that can use the killer
 * plays for the killers; one that is neither that nor innocent is neutral: the Rat and the
 * Doomsayer win rounds of their own.
 */
public final class MapSelectRoles {
    public static final class_2960 RAT_ID = id("rat");
    public static final class_2960 DOOMSAYER_ID = id("doomsayer");
    public static final class_2960 VETERAN_ID = id("veteran");
    public static final class_2960 ALTRUIST_ID = id("altruist");
    public static final class_2960 CATALOGER_ID = id("cataloger");
    public static final class_2960 SNIFFER_ID = id("sniffer");
    public static final class_2960 SOVEREIGN_OF_ADUMBRATION_ID = id("sovereign_of_adumbration");
    public static final class_2960 GODFATHER_ID = id("godfather");
    public static final class_2960 DRACULA_ID = id("dracula");

    public static final Role RAT = neutral(RAT_ID, 0x8A7256);
    public static final Role DOOMSAYER = neutral(DOOMSAYER_ID, 0x18C978);

    static {
        innocent(VETERAN_ID, 0x6B8E23);
        innocent(ALTRUIST_ID, 0xF2C14E);
        innocent(CATALOGER_ID, 0x4F86C6);
        innocent(SNIFFER_ID, 0xC98B4F);
        killer(SOVEREIGN_OF_ADUMBRATION_ID, 0x3B2A5C);
        killer(GODFATHER_ID, 0x8B0000);
        killer(DRACULA_ID, 0xA4161A);
    }

    private MapSelectRoles() {
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("gexpress", path);
    }

    /**
     * Innocent and neutral roles sprint as long as the game's civilians; killers as its killer.
     */
    private static Role innocent(class_2960 id, int color) {
        return WatheRoles.registerRole(new Role(id, color, true, false, 200));
    }

    private static Role neutral(class_2960 id, int color) {
        return WatheRoles.registerRole(new Role(id, color, false, false, 200));
    }

    private static Role killer(class_2960 id, int color) {
        return WatheRoles.registerRole(new Role(id, color, false, true, -1));
    }

    /**
     * Loading this class registers its roles.
     */
    public static void register() {
    }
}
