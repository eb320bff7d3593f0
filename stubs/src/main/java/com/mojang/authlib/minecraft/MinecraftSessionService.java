// Stand-in for Mojang authlib's MinecraftSessionService: finds a player's profile by id.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface MinecraftSessionService {
    /** The profile, with its properties when asked to be secure; null when none is known. */
    @Nullable
    ProfileResult fetchProfile(UUID profileId, boolean requireSecure);
}
