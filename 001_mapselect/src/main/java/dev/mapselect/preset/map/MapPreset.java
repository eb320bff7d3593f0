package dev.mapselect.preset.map;

import cat.rezelyn.watheextended.cca.WatheExtendedWorldComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2382;

/**
 * A saved map: its play area, the random spawns inside it, and the train and game settings it
 * uses. Stored as JSON with these field names; a field missing from the file is null or empty.
 */
public final class MapPreset {
    public static final int MAX_ROOM_COUNT = 64;

    public TerrainMode terrainMode;
    public PlayAreaMode playAreaMode;
    public int roomCount = 1;
    public List<PosData> randomSpawnPositions = new ArrayList<>();
    public AreaData playArea;
    /**
     * Added to spawns stored relative to the map when they fall outside the play area.
     */
    public OffsetData playAreaOffset;
    /**
     * The name of the train preset this map loads.
     */
    public String defaultTrainPreset;
    /**
     * The name of the config export this map applies.
     */
    public String gameSettingsPreset;

    /**
     * The terrain the train passes through; null is the game's default.
     */
    public enum TerrainMode {
        DEFAULT,
        NONE
    }

    /**
     * Where the round is played; null is the train.
     */
    public enum PlayAreaMode {
        TRAIN,
        STATIC
    }

    public static final class PosData {
        public double x;
        public double y;
        public double z;

        public PosData(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public static final class AreaData {
        public double minX;
        public double minY;
        public double minZ;
        public double maxX;
        public double maxY;
        public double maxZ;

        public class_238 toBox() {
            return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
        }
    }

    public static final class OffsetData {
        public int x;
        public int y;
        public int z;

        public class_2382 toVec3i() {
            return new class_2382(x, y, z);
        }
    }

    /**
     * A map has at least one room and at most MAX_ROOM_COUNT.
     */
    public static int normalizeRoomCount(int roomCount) {
        return Math.max(1, Math.min(MAX_ROOM_COUNT, roomCount));
    }

    /**
     * Fills what a hand-written file may leave out: the spawn list and a valid room count.
     */
    public void normalize() {
        roomCount = normalizeRoomCount(roomCount);
        if (randomSpawnPositions == null) randomSpawnPositions = new ArrayList<>();
        randomSpawnPositions.removeIf(Objects::isNull);
    }

    /**
     * The world's live random spawns: its random-teleport slots, in slot order.
     */
    public static List<PosData> randomSpawnsFrom(class_1937 world) {
        List<PosData> spawns = new ArrayList<>();
        WatheExtendedWorldComponent component = world == null ? null : WatheExtendedWorldComponent.KEY.getNullable(world);
        if (component == null || component.getTeleportationSlots() == null) return spawns;
        component.getTeleportationSlots().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .filter(Objects::nonNull)
                .forEach(slot -> spawns.add(new PosData(slot.x(), slot.y(), slot.z())));
        return spawns;
    }
}
