/*
 * Chooses collision-free, supported, fluid-free standing positions for players: preflight assigns
 * one random landing per player for a whole batch, and nearestStandingSafe searches outward from a
 * given point for the closest such position. preflight gathers target points, then
 * findDestination, safeAround and safeYInColumn widen the search around a random point (columns in
 * rings, then heights within each column), and each candidate goes to isSafe. isSafe runs
 * isSafeBase on the landing and then hasWalkableEscape, which repeats isSafeBase on nearby steps.
 * The only state shared between these calls is the reserved-box list that preflight builds during
 * one batch; everything else is constants or world queries.
 */
package dev.mapselect.game;

import dev.doctor4t.wathe.cca.MapVariablesWorldComponent;
import dev.mapselect.block.FusedOrnamentBlockEntity;
import dev.mapselect.block.GoldLedgeBlock;
import dev.mapselect.preset.map.MapPreset;
import dev.mapselect.preset.map.PresetStorage;
import dev.mapselect.weather.MapWeatherComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Finds separate full-height landing spots for a simultaneous random-teleport
 * batch. It validates the complete player collision box and rejects spots
 * containing fluids or unsafe blocks.
 */
public final class StandingSafeRandomTeleport {
    private static final class_2960 WATHE_GOLD_LEDGE_ID = class_2960.method_60655("wathe", "gold_ledge");
    /**
     * Block tag; any block carrying it fails both the occupancy check and the support check,
     * through isUnsafe.
     */
    private static final class_6862<class_2248> UNSAFE_BLOCKS = class_6862.method_40092(
            class_7924.field_41254,
            class_2960.method_60655("gexpress", "unsafe_random_teleport")
    );
    /**
     * Shrinks boxes and widens shape bounds by this amount, so faces lying exactly on a block
     * boundary do not count as touching the next block.
     */
    private static final double BOX_EPSILON = 1.0E-7D;
    /**
     * The four corner support samples sit this far inside the standing box's footprint, so corners
     * exactly on a block edge still sample the block underneath.
     */
    private static final double SUPPORT_INSET = 0.04D;
    /**
     * The support block is read this far below the feet, and a surface up to this far above the
     * feet still counts as support.
     */
    private static final double SUPPORT_Y_OFFSET = 0.08D;
    /**
     * A support surface may lie at most this far below the feet; lower surfaces are ignored.
     */
    private static final double MAX_SUPPORT_DROP = 1.0D;
    /**
     * Each reserved box is grown by this much on every side, so another landing must keep at least
     * this gap on some axis.
     */
    private static final double RESERVED_PADDING = 0.2D;
    /**
     * Random play-area points added on top of any spawn points; also the per-player attempt count.
     */
    private static final int RANDOM_AREA_POINTS = 192;
    private static final int TARGET_ATTEMPTS = RANDOM_AREA_POINTS;
    /**
     * Chebyshev ring radius around a target column: 1 + 8·(1+…+12) = 625 columns are tried at
     * most.
     */
    private static final int SEARCH_RADIUS = 12;
    /**
     * Upper bound for nearestStandingSafe's radius and the exit limit used when no play area
     * exists.
     */
    private static final int MAX_EXIT_SEARCH_RADIUS = 32;
    /**
     * Height changes allowed for each escape step: level first, then one up, then one down.
     */
    private static final int[] EGRESS_Y_OFFSETS = {0, 1, -1};
    /**
     * Six axis neighbours used to grow the nearest-first search lattice.
     */
    private static final int[][] SEARCH_NEIGHBORS = {
            {1, 0, 0},
            {-1, 0, 0},
            {0, 1, 0},
            {0, -1, 0},
            {0, 0, 1},
            {0, 0, -1}
    };

    private StandingSafeRandomTeleport() {}

    /**
     * All or nothing: returns an empty map when the input is empty, when no target points exist,
     * when any player is null, in another world or listed twice, or when any single player cannot
     * be placed. Otherwise it returns an unmodifiable map from player UUID to destination.
     */
    public static Map<UUID, Destination> preflight(class_3218 world, List<class_3222> players) {
        if (world == null || players == null || players.isEmpty()) return Map.of();
        List<TargetPoint> points = targetPoints(world);
        if (points.isEmpty()) return Map.of();

        class_238 playArea = currentPlayArea(world);
        List<class_3222> allocationOrder = new ArrayList<>();
        for (class_3222 player : players) {
            if (player != null && player.method_37908() == world && !allocationOrder.contains(player)) {
                allocationOrder.add(player);
            }
        }
        // A size mismatch means an entry was null, in another world or a duplicate, so the whole
        // batch is refused rather than only partly placed.
        if (allocationOrder.size() != players.size()) return Map.of();
        // Players placed earlier get first choice and reserve space, so shuffling spreads that
        // advantage randomly across calls.
        Collections.shuffle(allocationOrder);

        Map<UUID, Destination> destinations = new LinkedHashMap<>();
        List<class_238> reserved = new ArrayList<>();
        for (class_3222 player : allocationOrder) {
            Destination destination = findDestination(world, player, points, playArea, reserved);
            if (destination == null) return Map.of();
            destinations.put(player.method_5667(), destination);
            // Each landing is the player's standing box, not just the centre,
            // so two players of the batch can never be placed overlapping.
            reserved.add(standingBox(player, destination.position()));
        }
        return Map.copyOf(destinations);
    }

    /**
     * Returns the anchor itself if it already passes isSafe, otherwise the safe node closest to
     * the anchor, or null. The reserved list is empty here, so batch reservations are not
     * respected.
     */
    public static class_243 nearestStandingSafe(class_3218 world, class_3222 player, class_243 anchor, int maxRadius) {
        if (world == null || player == null || anchor == null) return null;
        class_238 playArea = currentPlayArea(world);
        if (isSafe(world, player, anchor.field_1352, anchor.field_1351, anchor.field_1350, playArea, List.of())) return anchor;

        // Nearest-first search over block centres and half-block heights, testing
        // the same standing box players spawn with.
        class_2338 origin = class_2338.method_49638(anchor);
        // The radius is clamped to 1..32. With radius 4, nodes are kept within the 9×9×9 offset
        // cube and within squared distance 16.75 of the anchor.
        int radius = Math.max(1, Math.min(MAX_EXIT_SEARCH_RADIUS, maxRadius));
        double maxDistanceSquared = radius * radius + 0.75D;
        // Nodes are removed in order of squared distance to the anchor. For anchor (10.3, 64.0,
        // 5.7), origin is (10, 64, 5); node (0,0,0,false) sits at (10.5, 64.0, 5.5) with distance²
        // 0.08, and its half-height twin at y 64.5 has 0.33.
        Comparator<SearchNode> nearestFirst = Comparator.comparingDouble(node -> anchor.method_1025(node.position(origin)));
        PriorityQueue<SearchNode> candidates = new PriorityQueue<>(nearestFirst);
        Set<SearchNode> queued = new HashSet<>();
        // Two seeds start two separate lattices, whole-block heights and half-block heights;
        // neighbours keep their seed's halfY, so both are searched in one queue.
        offerSearchNode(candidates, queued, new SearchNode(0, 0, 0, false));
        offerSearchNode(candidates, queued, new SearchNode(0, 0, 0, true));
        while (!candidates.isEmpty()) {
            SearchNode node = candidates.remove();
            class_243 candidate = node.position(origin);
            // Seeds are not range-checked when offered, so the distance is re-checked here before
            // a node is tested.
            if (anchor.method_1025(candidate) > maxDistanceSquared) continue;
            if (isSafe(world, player, candidate.field_1352, candidate.field_1351, candidate.field_1350, playArea, List.of())) {
                return candidate;
            }
            for (int[] step : SEARCH_NEIGHBORS) {
                SearchNode next = new SearchNode(node.dx() + step[0], node.dy() + step[1], node.dz() + step[2], node.halfY());
                // Nodes are expanded whether or not they are safe, so the search covers every
                // reachable offset inside the radius and distance limits. The queued set, which
                // relies on record equality, keeps each node from being offered twice.
                if (Math.abs(next.dx()) <= radius && Math.abs(next.dy()) <= radius && Math.abs(next.dz()) <= radius
                        && !(anchor.method_1025(next.position(origin)) > maxDistanceSquared)) {
                    offerSearchNode(candidates, queued, next);
                }
            }
        }
        return null;
    }

    /**
     * Sizes the search from the distance to the farthest play-area corner, capped at 32, and then
     * runs nearestStandingSafe with that radius.
     */
    public static class_243 nearestStandingSafeExpanding(class_3218 world, class_3222 player, class_243 anchor) {
        if (world == null || player == null || anchor == null) return null;
        int limit = exitSearchLimit(world, anchor);
        return nearestStandingSafe(world, player, anchor, Math.max(1, limit));
    }

    /**
     * Makes a single world query for the standing box shrunk by BOX_EPSILON. Unlike isSafe it
     * tests no support, fluid, play area, reservation or escape.
     */
    public static boolean isStandingBlockClear(class_3218 world, class_3222 player, class_243 position) {
        if (world == null || player == null || position == null) return false;
        class_238 target = standingBox(player, position).method_1011(BOX_EPSILON);
        return world.method_52569(player, target);
    }

    private static void offerSearchNode(PriorityQueue<SearchNode> candidates, Set<SearchNode> queued, SearchNode node) {
        if (queued.add(node)) candidates.add(node);
    }

    /**
     * Returns a radius of at least 1. Example: anchor (5,70,5) in area (0,60,0)–(20,80,10) gives
     * per-axis extents 15, 10 and 5; the square root of 350 is 18.71, rounded up to 19, plus 1
     * gives 20, and min(32, 20) = 20.
     */
    private static int exitSearchLimit(class_3218 world, class_243 anchor) {
        class_238 playArea = currentPlayArea(world);
        if (playArea == null) return MAX_EXIT_SEARCH_RADIUS;
        double x = Math.max(Math.abs(anchor.field_1352 - playArea.field_1323), Math.abs(playArea.field_1320 - anchor.field_1352));
        double y = Math.max(Math.abs(anchor.field_1351 - playArea.field_1322), Math.abs(playArea.field_1325 - anchor.field_1351));
        double z = Math.max(Math.abs(anchor.field_1350 - playArea.field_1321), Math.abs(playArea.field_1324 - anchor.field_1350));
        int mapLimit = Math.max(1, class_3532.method_15384(Math.sqrt(x * x + y * y + z * z)) + 1);
        return Math.min(MAX_EXIT_SEARCH_RADIUS, mapLimit);
    }

    /**
     * Picks up to 192 random target points, with repeats possible, and returns the first that
     * yields a safe spot nearby, with a random yaw in [0, 360). Returns null when every attempt
     * fails.
     */
    private static Destination findDestination(
            class_3218 world,
            class_3222 player,
            List<TargetPoint> points,
            class_238 playArea,
            List<class_238> reserved
    ) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int attempt = 0; attempt < TARGET_ATTEMPTS; attempt++) {
            TargetPoint target = points.get(random.nextInt(points.size()));
            int x = class_3532.method_15357(target.x());
            int z = class_3532.method_15357(target.z());
            // Spawn-derived points carry their own height; random area points have none, so the
            // player's current feet height is used as the starting height.
            int playerY = target.explicitY()
                    ? class_3532.method_15357(target.y())
                    : class_3532.method_15357(player.method_23318());
            int topY = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_243 safe = safeAround(world, player, new class_2338(x, playerY, z), playerY, topY, target.explicitY(), playArea, reserved);
            if (safe != null) {
                return new Destination(safe, random.nextFloat() * 360.0F);
            }
        }
        return null;
    }

    private static class_243 safeAround(
            class_3218 world,
            class_3222 player,
            class_2338 origin,
            int playerY,
            int topY,
            boolean explicitY,
            class_238 playArea,
            List<class_238> reserved
    ) {
        for (int radius = 0; radius <= SEARCH_RADIUS; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Skips interior cells so each radius tests only its ring (8·radius columns, 1
                    // at radius 0), nearest rings first.
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    class_2338 column = origin.method_10069(dx, 0, dz);
                    class_243 safe = safeYInColumn(world, player, column.method_10263() + 0.5D, column.method_10260() + 0.5D, playerY, topY, explicitY, playArea, reserved);
                    if (safe != null) return safe;
                }
            }
        }
        return null;
    }

    /**
     * Scans one column centred at x+0.5, z+0.5 and returns the first height that passes isSafe.
     * Explicit heights allow only ±4 blocks. Otherwise the search spans 18 blocks beyond the
     * lowest and highest of the player height, the target's top and this column's top, all clamped
     * to one block above the world bottom and two below its top.
     */
    private static class_243 safeYInColumn(
            class_3218 world,
            class_3222 player,
            double x,
            double z,
            int playerY,
            int seedTopY,
            boolean explicitY,
            class_238 playArea,
            List<class_238> reserved
    ) {
        if (explicitY) {
            int minY = Math.max(world.method_31607() + 1, playerY - 4);
            int maxY = Math.min(world.method_31600() - 2, playerY + 4);
            // Preferred heights come first; the outward scan below repeats some of them before
            // moving on to ±3 and ±4.
            int[] seeds = {playerY, playerY + 1, playerY - 1, playerY + 2, playerY - 2};
            for (int seed : seeds) {
                if (seed < minY || seed > maxY) continue;
                if (isSafe(world, player, x, seed, z, playArea, reserved)) return new class_243(x, seed, z);
            }
            for (int offset = 0; offset <= 4; offset++) {
                int up = playerY + offset;
                if (up >= minY && up <= maxY && isSafe(world, player, x, up, z, playArea, reserved)) {
                    return new class_243(x, up, z);
                }
                int down = playerY - offset;
                if (offset != 0 && down >= minY && down <= maxY && isSafe(world, player, x, down, z, playArea, reserved)) {
                    return new class_243(x, down, z);
                }
            }
            return null;
        }
        int columnTopY = world.method_8624(class_2902.class_2903.field_13203, class_3532.method_15357(x), class_3532.method_15357(z));
        // Example: playerY 64, seedTopY 70, columnTopY 68 gives minY 46 and maxY 88. The outward
        // loop then runs offsets 0..24, and an offset is skipped once it leaves the range on one
        // side.
        int minY = Math.max(world.method_31607() + 1, Math.min(Math.min(playerY, seedTopY), columnTopY) - 18);
        int maxY = Math.min(world.method_31600() - 2, Math.max(Math.max(playerY, seedTopY), columnTopY) + 18);
        // Besides the player's height, this column's heightmap top and the original target
        // column's top are tried first, together with the heights just above and below.
        int[] seeds = {playerY, columnTopY, seedTopY, playerY + 1, playerY - 1, columnTopY + 1, columnTopY - 1};
        for (int seed : seeds) {
            if (seed < minY || seed > maxY) continue;
            if (isSafe(world, player, x, seed, z, playArea, reserved)) return new class_243(x, seed, z);
        }
        for (int offset = 0; offset <= Math.max(maxY - playerY, playerY - minY); offset++) {
            int up = playerY + offset;
            if (up >= minY && up <= maxY && isSafe(world, player, x, up, z, playArea, reserved)) {
                return new class_243(x, up, z);
            }
            int down = playerY - offset;
            if (offset != 0 && down >= minY && down <= maxY && isSafe(world, player, x, down, z, playArea, reserved)) {
                return new class_243(x, down, z);
            }
        }
        return null;
    }

    private static boolean isSafe(class_3218 world, class_3222 player, double x, double y, double z, class_238 playArea, List<class_238> reserved) {
        class_243 destination = new class_243(x, y, z);
        class_238 target = standingBox(player, destination);
        if (!isSafeBase(world, player, target, playArea, reserved)) return false;
        return hasWalkableEscape(world, player, destination, playArea);
    }

    /**
     * Rejects destinations from which no two horizontal steps (each allowing one
     * block up or down) lead to another safe standing spot away from the origin
     * column. Such a player could be collision-free but wedged in place.
     */
    private static boolean hasWalkableEscape(class_3218 world, class_3222 player, class_243 origin, class_238 playArea) {
        // Each horizontal direction is tried with one block level, up or down, and then a second
        // step in any horizontal direction, which gives at most 144 second positions. Reservations
        // are ignored here, and the steps themselves are not checked for their own escape.
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            for (int yOffset : EGRESS_Y_OFFSETS) {
                class_243 first = origin.method_1031(direction.method_10148(), yOffset, direction.method_10165());
                if (!isSafeBase(world, player, standingBox(player, first), playArea, List.of())) continue;
                for (class_2350 nextDirection : class_2350.class_2353.field_11062) {
                    for (int nextYOffset : EGRESS_Y_OFFSETS) {
                        class_243 second = first.method_1031(nextDirection.method_10148(), nextYOffset, nextDirection.method_10165());
                        // A second step that returns to within 0.25 of the origin's x and z is the
                        // origin column again, so it does not count as an escape.
                        if (Math.abs(second.field_1352 - origin.field_1352) < 0.25D && Math.abs(second.field_1350 - origin.field_1350) < 0.25D) continue;
                        if (isSafeBase(world, player, standingBox(player, second), playArea, List.of())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the cheap bounds, world border and play-area tests first, then the collision query, the
     * per-block scan, the reservation overlap and finally the five support probes. The first
     * failing test rejects the box.
     */
    private static boolean isSafeBase(class_3218 world, class_3222 player, class_238 target, class_238 playArea, List<class_238> reserved) {
        // The box must lie fully between the world's minimum and maximum height.
        if (target.field_1322 < world.method_31607() || target.field_1325 > world.method_31600()) return false;
        if (!world.method_8621().method_11966(target) || !inside(playArea, target)) return false;
        // The engine's own space check for the slightly shrunken box, the player
        // itself ignored.
        if (!world.method_8587(player, target.method_1011(BOX_EPSILON))) return false;
        // Fluids and tagged unsafe blocks are not caught by the space check.
        if (containsFluidOrUnsafeBlock(world, target)) return false;
        // Example: two boxes 0.6 wide, one block centre 0.7 apart on x, leave a 0.1 gap; growing
        // one by 0.2 makes them overlap, so the landing is rejected.
        for (class_238 used : reserved) {
            if (used.method_1014(RESERVED_PADDING).method_994(target)) return false;
        }
        return hasFullSupport(world, target);
    }

    /**
     * Covers every block the box occupies. A block with any fluid, waterlogged ones included, or
     * an unsafe block makes the whole box fail.
     */
    private static boolean containsFluidOrUnsafeBlock(class_3218 world, class_238 target) {
        // Pulling the corners inward by epsilon keeps a face lying exactly on a block boundary
        // from adding the neighbouring block. A box from 64.0 to 65.8 scans only blocks 64 and 65.
        class_2338 min = class_2338.method_49637(target.field_1323 + BOX_EPSILON, target.field_1322 + BOX_EPSILON, target.field_1321 + BOX_EPSILON);
        class_2338 max = class_2338.method_49637(target.field_1320 - BOX_EPSILON, target.field_1325 - BOX_EPSILON, target.field_1324 - BOX_EPSILON);
        for (class_2338 pos : class_2338.method_10097(min, max)) {
            class_2680 state = world.method_8320(pos);
            if (!state.method_26227().method_15769() || isUnsafe(world, pos, state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every one of the five probes, the centre and the four inset corners, must find support, so a
     * box hanging over an edge fails even if its centre is supported.
     */
    private static boolean hasFullSupport(class_3218 world, class_238 target) {
        double feetY = target.field_1322;
        double minX = target.field_1323 + SUPPORT_INSET;
        double maxX = target.field_1320 - SUPPORT_INSET;
        double minZ = target.field_1321 + SUPPORT_INSET;
        double maxZ = target.field_1324 - SUPPORT_INSET;
        double centerX = (target.field_1323 + target.field_1320) * 0.5D;
        double centerZ = (target.field_1321 + target.field_1324) * 0.5D;
        double[][] samples = {
                {centerX, centerZ},
                {minX, minZ},
                {minX, maxZ},
                {maxX, minZ},
                {maxX, maxZ}
        };
        for (double[] sample : samples) {
            if (!hasSupportAt(world, sample[0], feetY, sample[1])) return false;
        }
        return true;
    }

    /**
     * Reads the block 0.08 below the feet. Fluid, unsafe or empty-shaped blocks never support.
     * Otherwise one part of the block's shape must cover the sample's x and z (±epsilon) with a
     * top between 1 block below and 0.08 above the feet.
     */
    private static boolean hasSupportAt(class_3218 world, double x, double feetY, double z) {
        class_2338 supportPos = class_2338.method_49637(x, feetY - SUPPORT_Y_OFFSET, z);
        class_2680 support = world.method_8320(supportPos);
        if (!support.method_26227().method_15769() || isUnsafe(world, supportPos, support)) return false;
        class_265 shape = support.method_26220(world, supportPos);
        if (shape.method_1110()) return false;
        double localX = x - supportPos.method_10263();
        double localZ = z - supportPos.method_10260();
        for (class_238 part : shape.method_1090()) {
            double surfaceY = supportPos.method_10264() + part.field_1325;
            // Example: feet at 64.0 read block 63. A full block's top at 64.0 qualifies, and so
            // does a bottom slab's top at 63.5, since it is within 1.0 below the feet.
            if (surfaceY > feetY + SUPPORT_Y_OFFSET || surfaceY < feetY - MAX_SUPPORT_DROP) continue;
            if (localX >= part.field_1323 - BOX_EPSILON && localX <= part.field_1320 + BOX_EPSILON
                    && localZ >= part.field_1321 - BOX_EPSILON && localZ <= part.field_1324 + BOX_EPSILON) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks that must never be landed in or on: anything in the unsafe
     * random-teleport tag and gold ledge blocks, whether this mod's or Wathe's.
     */
    private static boolean isUnsafe(class_2680 state) {
        // A null state is treated as unsafe.
        if (state == null) return true;
        if (state.method_26164(UNSAFE_BLOCKS)) return true;
        if (state.method_26204() instanceof GoldLedgeBlock) return true;
        // Compares the block's registry id, so a block registered under that id matches even
        // without being a GoldLedgeBlock.
        return WATHE_GOLD_LEDGE_ID.equals(class_7923.field_41175.method_10221(state.method_26204()));
    }

    /**
     * Also rejects a position whose block entity is a fused ornament reporting gold-ledge
     * collision, whatever its block state.
     */
    private static boolean isUnsafe(class_3218 world, class_2338 pos, class_2680 state) {
        if (isUnsafe(state)) return true;
        return world.method_8321(pos) instanceof FusedOrnamentBlockEntity fused
                && fused.hasGoldLedgeCollision();
    }

    private static class_238 standingBox(class_3222 player, class_243 position) {
        // The player's base standing-pose box placed at the position.
        return player.method_18377(class_4050.field_18076).method_30757(position);
    }

    /**
     * A null area allows every box. Otherwise the box must be fully contained, and touching faces
     * are allowed.
     */
    private static boolean inside(class_238 area, class_238 target) {
        return area == null
                || target.field_1323 >= area.field_1323 && target.field_1320 <= area.field_1320
                && target.field_1322 >= area.field_1322 && target.field_1325 <= area.field_1325
                && target.field_1321 >= area.field_1321 && target.field_1324 <= area.field_1324;
    }

    /**
     * Returns live random spawns, or the stored preset's spawns if there are none, plus 192 random
     * x/z points in the live play area. With a play area present the list is therefore never
     * empty.
     */
    private static List<TargetPoint> targetPoints(class_3218 world) {
        List<TargetPoint> points = new ArrayList<>();
        MapVariablesWorldComponent map = MapVariablesWorldComponent.KEY.getNullable(world);
        class_238 playArea = map == null ? null : map.getPlayArea();
        class_2382 playAreaOffset = map == null ? null : map.getPlayAreaOffset();
        // Each live spawn may be shifted by the play-area offset; see TargetPoint.from.
        for (MapPreset.PosData spawn : MapPreset.randomSpawnsFrom(world)) {
            TargetPoint point = TargetPoint.from(spawn, playArea, playAreaOffset);
            if (point != null) points.add(point);
        }

        // With no live spawns, read the random spawns of the stored active preset.
        if (points.isEmpty()) {
            String currentMap = MapWeatherComponent.KEY.get(world).getCurrentMapName();
            if (currentMap != null && !currentMap.isBlank()) {
                try {
                    MapPreset preset = PresetStorage.load(world.method_8503(), currentMap);
                    if (preset != null) {
                        // The preset is normalized before its spawn list is read.
                        preset.normalize();
                        if (preset.randomSpawnPositions != null) {
                            for (MapPreset.PosData spawn : preset.randomSpawnPositions) {
                                TargetPoint point = TargetPoint.from(spawn, preset);
                                if (point != null) points.add(point);
                            }
                        }
                    }
                } catch (IOException ignored) {
                    // Fall through to the random play-area points below.
                }
            }
        }

        // Area points are always appended, even when spawns were found, so random area positions
        // compete with spawns when a target is picked.
        addBoxPoints(points, playArea, RANDOM_AREA_POINTS);
        return points;
    }

    private static void addBoxPoints(List<TargetPoint> points, class_238 area, int count) {
        if (area == null) return;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Width and depth are at least 1, so a flat or degenerate area still spreads points over
        // one block.
        double width = Math.max(1.0D, area.field_1320 - area.field_1323);
        double depth = Math.max(1.0D, area.field_1324 - area.field_1321);
        for (int i = 0; i < count; i++) {
            points.add(new TargetPoint(
                    area.field_1323 + random.nextDouble() * width,
                    area.field_1321 + random.nextDouble() * depth
            ));
        }
    }

    private static class_238 currentPlayArea(class_3218 world) {
        MapVariablesWorldComponent map = MapVariablesWorldComponent.KEY.getNullable(world);
        return map == null ? null : map.getPlayArea();
    }

    /**
     * One search offset from the anchor's block. halfY raises the position by half a block.
     * Equality covers all four fields, so the two heights are separate nodes.
     */
    private record SearchNode(int dx, int dy, int dz, boolean halfY) {
        private class_243 position(class_2338 origin) {
            return new class_243(
                    origin.method_10263() + dx + 0.5D,
                    origin.method_10264() + dy + (halfY ? 0.5D : 0.0D),
                    origin.method_10260() + dz + 0.5D
            );
        }
    }

    public record Destination(class_243 position, float yaw) {}

    /**
     * A height-free point uses y 0 with explicitY false; callers then substitute the player's
     * height.
     */
    private record TargetPoint(double x, double y, double z, boolean explicitY) {
        private TargetPoint(double x, double z) {
            this(x, 0.0D, z, false);
        }

        private static TargetPoint from(MapPreset.PosData pos) {
            return pos == null ? null : new TargetPoint(pos.x, pos.y, pos.z, true);
        }

        private static TargetPoint from(MapPreset.PosData pos, MapPreset preset) {
            if (pos == null || preset == null || preset.playArea == null || preset.playAreaOffset == null) {
                return from(pos);
            }
            return from(pos, preset.playArea.toBox(), preset.playAreaOffset.toVec3i());
        }

        /**
         * Stored spawns may be in preset-local coordinates. The offset is applied only when the
         * raw point lies outside the play area and the shifted one lies inside; otherwise the raw
         * point is kept. Example: spawn (5,64,5) with offset (1000,0,0) and an area spanning x
         * 990–1020 becomes (1005,64,5).
         */
        private static TargetPoint from(MapPreset.PosData pos, class_238 playArea, class_2382 playAreaOffset) {
            if (pos == null || playArea == null || playAreaOffset == null) return from(pos);
            class_243 original = new class_243(pos.x, pos.y, pos.z);
            class_243 translated = original.method_1031(
                    playAreaOffset.method_10263(),
                    playAreaOffset.method_10264(),
                    playAreaOffset.method_10260()
            );
            if (!playArea.method_1006(original) && playArea.method_1006(translated)) {
                return new TargetPoint(translated.field_1352, translated.field_1351, translated.field_1350, true);
            }
            return from(pos);
        }
    }
}
