package dev.mapselect.client.role.timemaster;

import net.minecraft.class_310;

/**
 * Whether the local player is held by the Time Master's freeze. The server sends clients no
 * freeze (its only payload to them is the rewind), so the local player is never held here.
 */
public final class ClientTimeMasterFreezeState {
    private ClientTimeMasterFreezeState() {
    }

    public static boolean isLocalFrozen(class_310 client) {
        return false;
    }
}
