// Stand-in for Minecraft's UserCache (intermediary class_3312): the profiles of players seen on this server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class class_3312 {
    private final Map<UUID, GameProfile> profiles = new ConcurrentHashMap<>();

    /** add */
    public void method_14508(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    /** findByName, ignoring case */
    public Optional<GameProfile> method_14515(String name) {
        return profiles.values().stream().filter(profile -> profile.getName().equalsIgnoreCase(name)).findFirst();
    }

    /** getByUuid */
    public Optional<GameProfile> method_14512(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }
}
