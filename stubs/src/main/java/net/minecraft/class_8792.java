// Stand-in for Minecraft's ConnectedClientData (intermediary class_8792): what the client told when it connected.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_8792(GameProfile comp_1935) {
}
