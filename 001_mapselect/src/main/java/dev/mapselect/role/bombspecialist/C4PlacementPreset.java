package dev.mapselect.role.bombspecialist;

import java.util.UUID;

/**
 * Where a C4 model sits: an offset in blocks, a rotation in degrees about each axis and a scale.
 * The config keeps a list of them; each charge or carrier takes one by its UUID.
 */
public record C4PlacementPreset(float offsetX, float offsetY, float offsetZ, float rotationX, float rotationY, float rotationZ, float scale) {
    public static final C4PlacementPreset DEFAULT = new C4PlacementPreset(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);

    /**
     * The same UUID always gets the same index, from 0 to count - 1; 0 when there are no presets.
     */
    public static int indexFor(UUID id, int count) {
        return id == null || count <= 0 ? 0 : Math.floorMod(id.hashCode(), count);
    }
}
