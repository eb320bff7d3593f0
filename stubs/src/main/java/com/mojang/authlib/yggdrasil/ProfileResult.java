// Stand-in for Mojang authlib's ProfileResult: a profile the session service found.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}
