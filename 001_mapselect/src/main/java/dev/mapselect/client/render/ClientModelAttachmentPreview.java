package dev.mapselect.client.render;

import dev.mapselect.role.bombspecialist.C4PlacementPreset;

import net.minecraft.class_742;

/**
 * A placement preset shown on a player while it is being tuned, in place of their own. Nothing in
 * this version tunes a preset on the client, so there is none to preview.
 */
public final class ClientModelAttachmentPreview {
    private ClientModelAttachmentPreview() {
    }

    /** The preset previewed on the player, or null. */
    public static C4PlacementPreset c4Preset(class_742 player) {
        return null;
    }
}
