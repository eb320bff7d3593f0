/*
 * Turns players, game profiles and UUIDs into display text for command feedback, using "(none)"
 * for an empty list and "(unknown)" for a missing single id. A UUID is resolved in three steps:
 * the online player found through the source's server, then the profile cache from method_3793,
 * then the UUID string itself. The GameProfile overload of cachedName tries the online player,
 * then the profile's own name, then hands the id to the UUID overload. validProfiles keeps only
 * profiles that carry an id, because the online lookups need one.
 */
package dev.mapselect.command;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.class_3312;

public final class CommandPlayerFormat {
    private CommandPlayerFormat() {
    }

    /**
     * Null entries are skipped, and if every entry is null the result is "(none)" rather than an
     * empty string; for example, [A, null, B] gives "A, B".
     */
    public static String names(Collection<? extends class_3222> players) {
        if (players == null || players.isEmpty()) {
            return "(none)";
        }
        List<String> names = new ArrayList<>();
        for (class_3222 player : players) {
            if (player != null) {
                names.add(player.method_5477().getString());
            }
        }
        return names.isEmpty() ? "(none)" : String.join(", ", names);
    }

    public static String profiles(Collection<GameProfile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return "(none)";
        }
        List<String> names = new ArrayList<>();
        for (GameProfile profile : profiles) {
            // A profile with a null or blank name is left out instead of adding an empty item
            // between commas.
            if (profile != null && profile.getName() != null && !profile.getName().isBlank()) {
                names.add(profile.getName());
            }
        }
        return names.isEmpty() ? "(none)" : String.join(", ", names);
    }

    public static String cachedName(class_2168 source, UUID playerId) {
        if (playerId == null) {
            return "(unknown)";
        }
        // The online player's name comes first, so a player who is connected shows their current
        // profile name.
        class_3222 online = online(source, playerId);
        if (online != null) {
            return online.method_7334().getName();
        }
        class_3312 cache = source.method_9211().method_3793();
        // method_14512 returns an Optional, so when the cache has no entry the UUID string is
        // shown instead of null.
        return cache == null
                ? playerId.toString()
                : cache.method_14512(playerId).map(GameProfile::getName).orElse(playerId.toString());
    }

    public static String cachedName(class_2168 source, GameProfile profile) {
        if (profile == null) {
            return "(unknown)";
        }
        // Without an id no lookup is possible, so only the profile's own name can be shown.
        if (profile.getId() == null) {
            String name = profile.getName();
            return name == null || name.isBlank() ? "(unknown)" : name;
        }
        class_3222 online = online(source, profile);
        if (online != null) {
            return online.method_7334().getName();
        }
        String name = profile.getName();
        // The stored name is used before the cache, and the cache is only checked when that name
        // is null or blank.
        return name != null && !name.isBlank() ? name : cachedName(source, profile.getId());
    }

    public static String cachedNames(class_2168 source, Collection<UUID> playerIds) {
        if (playerIds == null || playerIds.isEmpty()) {
            return "(none)";
        }
        List<String> names = new ArrayList<>();
        for (UUID playerId : playerIds) {
            // Each id adds one item, and a null id adds "(unknown)", so after the empty check the
            // list always has items.
            names.add(cachedName(source, playerId));
        }
        return names.isEmpty() ? "(none)" : String.join(", ", names);
    }

    public static class_3222 online(class_2168 source, GameProfile profile) {
        return profile == null ? null : online(source, profile.getId());
    }

    public static class_3222 online(class_2168 source, UUID playerId) {
        // Returns null instead of throwing when the source, its server or the id is missing, so
        // callers can just test for null.
        if (source == null || source.method_9211() == null || playerId == null) {
            return null;
        }
        return source.method_9211().method_3760().method_14602(playerId);
    }

    public static List<GameProfile> validProfiles(Collection<GameProfile> profiles) {
        // The result is always a new list and never null, even when the input is null.
        List<GameProfile> out = new ArrayList<>();
        if (profiles == null) {
            return out;
        }
        for (GameProfile profile : profiles) {
            if (profile != null && profile.getId() != null) {
                out.add(profile);
            }
        }
        return out;
    }
}
