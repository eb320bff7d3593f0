// Stand-in for Mojang authlib's GameProfileRepository: finds profiles by player name.
package com.mojang.authlib;

public interface GameProfileRepository {
    void findProfilesByNames(String[] names, ProfileLookupCallback callback);
}
