// Stand-in for the game mod's role announcements: the text shown as a round starts for each role, in a list whose
// index the welcome payload carries.
package dev.doctor4t.wathe.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class RoleAnnouncementTexts {
    public static final List<RoleAnnouncementText> ROLE_ANNOUNCEMENT_TEXTS = new ArrayList<>();
    public static final RoleAnnouncementText CIVILIAN = register(new RoleAnnouncementText("civilian", 0x36E51B));
    public static final RoleAnnouncementText VIGILANTE = register(new RoleAnnouncementText("vigilante", 0x1B8AE5));
    public static final RoleAnnouncementText KILLER = register(new RoleAnnouncementText("killer", 0xC13838));

    private RoleAnnouncementTexts() {
    }

    public static RoleAnnouncementText register(RoleAnnouncementText text) {
        ROLE_ANNOUNCEMENT_TEXTS.add(text);
        return text;
    }

    /** A role's announcement: the name its texts are keyed by, and its colour. */
    public record RoleAnnouncementText(String name, int colour) {
    }
}
