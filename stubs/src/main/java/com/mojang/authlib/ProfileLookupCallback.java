// Stand-in for Mojang authlib's ProfileLookupCallback: hears, for each name asked, the profile found or the failure.
package com.mojang.authlib;

public interface ProfileLookupCallback {
    void onProfileLookupSucceeded(GameProfile profile);

    void onProfileLookupFailed(String profileName, Exception exception);
}
