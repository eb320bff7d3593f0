// Stand-in for the game mod's round texts: the welcome shown as a round starts, with the player's role and the
// numbers of killers and targets. The stand-in keeps the welcome last started, for a host to read.
package dev.doctor4t.wathe.client.gui;

import org.jetbrains.annotations.Nullable;

public final class RoundTextRenderer {
    @Nullable
    private static Welcome welcome;

    private RoundTextRenderer() {
    }

    public static void startWelcome(RoleAnnouncementTexts.RoleAnnouncementText role, int killers, int targets) {
        welcome = new Welcome(role, killers, targets);
    }

    /** The welcome last started, or null. */
    @Nullable
    public static Welcome welcome() {
        return welcome;
    }

    public record Welcome(RoleAnnouncementTexts.RoleAnnouncementText role, int killers, int targets) {
    }
}
