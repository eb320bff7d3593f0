package dev.mapselect.preset.train;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved train: the regions of its carts, the teleport slots inside it, and the area its carts
 * are reset from. Stored as JSON with these field names.
 */
public final class TrainPreset {
    public List<CartData> trainCarts = new ArrayList<>();
    public List<SlotData> teleportationSlots = new ArrayList<>();
    public AreaData resetTemplateArea;

    /**
     * One cart's region, between two corners, both inclusive.
     */
    public static final class CartData {
        public int x1;
        public int y1;
        public int z1;
        public int x2;
        public int y2;
        public int z2;

        public CartData(int x1, int y1, int z1, int x2, int y2, int z2) {
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
            this.x2 = x2;
            this.y2 = y2;
            this.z2 = z2;
        }
    }

    public static final class SlotData {
        public double x;
        public double y;
        public double z;
    }

    public static final class AreaData {
        public int minX;
        public int minY;
        public int minZ;
        public int maxX;
        public int maxY;
        public int maxZ;
    }

    public int cartCount() {
        return trainCarts == null ? 0 : trainCarts.size();
    }

    public int slotCount() {
        return teleportationSlots == null ? 0 : teleportationSlots.size();
    }
}
