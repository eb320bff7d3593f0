/*
 * Draws a purple void rift with orbiting shards in the sky while darkness from
 * ClientSovereignOfAdumbrationState is active, and, during lightning, tapered light shafts coming
 * through nearby window-like blocks. render runs on each world render event: it draws the rift
 * first, then, when the ray strength is high enough, reuses or rebuilds a static cache of window
 * anchors. A rebuild scans a box around the player, groups touching window blocks by flood fill,
 * turns each group into a centered anchor with a facing axis, and keeps the nearest ones. All
 * geometry is written as colored quads into one buffer per pass, which is drawn at the end of that
 * pass.
 */
package dev.mapselect.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.mapselect.client.role.sovereign.ClientSovereignOfAdumbrationState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_6862;
import net.minecraft.class_757;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8923;

public final class ClientNihilityLightningRays {
    /**
     * The scan box spans 81 by 41 by 81 blocks, so each rescan tests 269,001 positions.
     */
    private static final int HORIZONTAL_SCAN_RADIUS = 40;
    private static final int VERTICAL_SCAN_RADIUS = 20;
    /**
     * Only this many anchors, nearest first, are kept, which bounds the shafts drawn per frame.
     */
    private static final int MAX_WINDOW_SHAFTS = 16;
    /**
     * Blocks carrying this tag count as windows regardless of their names.
     */
    private static final class_6862<class_2248> NIHILITY_WINDOWS = class_6862.method_40092(
            class_7924.field_41254,
            class_2960.method_60655("gexpress", "nihility_windows"));
    /**
     * Memoizes the name-based glass test per block, so the string checks run once per block type;
     * entries are never removed.
     */
    private static final Map<class_2248, Boolean> GLASS_BLOCK_CACHE = new HashMap<>();
    /**
     * These four fields are the cache key and result; the null origin makes the first rendered
     * frame always rescan.
     */
    private static Object cachedWorld;
    private static long cachedFlashToken = Long.MIN_VALUE;
    private static class_2338 cachedScanOrigin;
    private static List<WindowAnchor> cachedWindows = List.of();

    private ClientNihilityLightningRays() {
    }

    /**
     * Each call adds another listener, so this must run once or every shaft and rift would be
     * drawn again per call.
     */
    public static void register() {
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(ClientNihilityLightningRays::render);
    }

    private static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        // The fractional tick keeps animations smooth between ticks.
        float tickDelta = context.tickCounter().method_60637(true);
        float darkness = ClientSovereignOfAdumbrationState.darknessStrength();
        if (darkness <= 0.01F) {
            return;
        }
        class_4587 matrices = context.matrixStack();
        class_4184 camera = context.camera();
        if (matrices == null || camera == null) {
            return;
        }
        class_243 cameraPos = camera.method_19326();
        // The rift is drawn before the lightning check, so it shows whenever darkness is present,
        // even with no flash.
        renderVoidEnvironment(matrices, cameraPos, client.field_1687.method_8510(), tickDelta, darkness);
        float strength = ClientSovereignOfAdumbrationState.lightningRayStrength(tickDelta);
        if (strength <= 0.01F) {
            return;
        }
        long token = ClientSovereignOfAdumbrationState.lightningFlashToken();
        class_2338 scanOrigin = client.field_1724.method_24515();
        // Rescan when the world or flash changes, or after moving more than 8 blocks.
        boolean moved = cachedScanOrigin == null || cachedScanOrigin.method_10262(scanOrigin) > 64.0D;
        // A new flash token forces a rescan, so blocks placed since the last flash are picked up.
        if (cachedWorld != client.field_1687 || token != cachedFlashToken || moved) {
            cachedWorld = client.field_1687;
            cachedFlashToken = token;
            cachedScanOrigin = scanOrigin;
            cachedWindows = findNearbyWindows(client);
        }
        if (cachedWindows.isEmpty()) {
            return;
        }
        // Depth test stays on so terrain hides the shafts, depth writes are off so translucent
        // quads don't hide each other, and culling is off so quads show from both sides whatever
        // their winding.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        // The buffer takes quads with position and color, matching what vertex writes.
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        class_4587.class_4665 entry = matrices.method_23760();
        for (WindowAnchor window : cachedWindows) {
            // The player position decides which side of each window the shaft points into;
            // cameraPos only shifts the geometry.
            drawWindowShaft(buffer, entry, window, client.field_1724.method_33571(), cameraPos, strength);
        }
        // Everything is drawn in one call, then the state set above is restored.
        class_286.method_43433(buffer.method_60800());
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Uses its own buffer and draw call, so the rift is finished before the window pass sets up
     * its own state.
     */
    private static void renderVoidEnvironment(class_4587 matrices, class_243 cameraPos, long worldTime,
            float tickDelta, float darkness) {
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        class_4587.class_4665 entry = matrices.method_23760();
        float intro = ClientSovereignOfAdumbrationState.nihilityIntroProgress(tickDelta);
        // Adding tickDelta to the world time gives a continuous time value for the rotations and
        // pulse.
        renderVoidRift(buffer, entry, cameraPos, worldTime + tickDelta, darkness, intro);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    private static void renderVoidRift(class_287 buffer, class_4587.class_4665 entry, class_243 cameraPos,
            double time, float darkness, float introProgress) {
        // center is never offset by cameraPos, unlike the shaft corners, so the rift keeps a fixed
        // place relative to the viewer as they move.
        class_243 direction = new class_243(-0.38D, 0.76D, -0.52D).method_1029();
        class_243 center = direction.method_1021(58.0D);
        // right and up span the plane the diamonds and shards lie in, facing back along direction.
        class_243 right = new class_243(0.0D, 1.0D, 0.0D).method_1036(direction).method_1029();
        class_243 up = direction.method_1036(right).method_1029();
        // Ease-out of the intro: at progress 0.5 this gives 1 - 0.125 = 0.875, so most growth
        // happens early.
        float eased = 1.0F - (float) Math.pow(1.0F - class_3532.method_15363(introProgress, 0.0F, 1.0F), 3.0D);
        // Rises to 1 at progress 0.39 and falls back to 0 from 0.78 onward, brightening the layers
        // during arrival.
        float arrivalPulse = (float) Math.sin(Math.PI * class_3532.method_15363(introProgress / 0.78F, 0.0F, 1.0F));
        // Scale breathes by plus or minus 3.5 percent with a period of about 114 time units.
        double pulse = 1.0D + Math.sin(time * 0.055D) * 0.035D;
        // The 0.06 floor keeps the rift from vanishing to zero size at intro progress 0.
        double scale = Math.max(0.06D, eased) * pulse;
        // Outer glow: with darkness 1 its alpha runs from 34 at rest to 116 at the arrival peak,
        // capped at 150.
        drawDiamond(buffer, entry, center, right, up, 8.8D * scale, 13.6D * scale, 75, 31, 119,
                class_3532.method_15340(Math.round((34.0F + arrivalPulse * 82.0F) * darkness), 0, 150));
        // Each later layer is nudged toward the viewer and drawn after the previous one, so the
        // dark core and the bright inner slit blend over the glow.
        drawDiamond(buffer, entry, center.method_1020(direction.method_1021(0.06D)), right, up, 6.0D * scale,
                10.1D * scale, 2, 1, 7,
                class_3532.method_15340(Math.round((220.0F + arrivalPulse * 30.0F) * darkness), 0, 250));
        drawDiamond(buffer, entry, center.method_1020(direction.method_1021(0.12D)), right, up, 1.0D * scale,
                5.8D * scale, 93, 43, 146,
                class_3532.method_15340(Math.round((108.0F + arrivalPulse * 95.0F) * darkness), 0, 220));
        double orbitRadius = 8.2D * scale;
        // Ten shards are spaced 36 degrees apart and turn together by 0.0035 radians per time
        // unit, about 1795 units per full turn.
        for (int shard = 0; shard < 10; shard++) {
            double angle = shard * (Math.PI * 2.0D / 10.0D) + time * 0.0035D;
            // unit gives the same value for the same shard each frame, so the radius factor stays
            // fixed in 0.82 to 1.18 without flicker.
            double wobble = 0.82D + unit(shard * 137L + 41L) * 0.36D;
            class_243 radial = right.method_1021(Math.cos(angle)).method_1019(up.method_1021(Math.sin(angle)));
            class_243 tangent = right.method_1021(-Math.sin(angle)).method_1019(up.method_1021(Math.cos(angle)));
            class_243 shardCenter = center.method_1020(direction.method_1021(0.16D))
                    .method_1019(radial.method_1021(orbitRadius * wobble));
            // Half length ranges 0.62 to 1.70 and half width 0.10 to 0.22, both times scale, so
            // shards are thin slivers.
            double halfLength = (0.62D + unit(shard * 191L + 17L) * 1.08D) * scale;
            double halfWidth = (0.10D + unit(shard * 223L + 73L) * 0.12D) * scale;
            // The quad's long side runs along the tangent, so each shard lies along its orbit.
            quad(buffer, entry,
                    shardCenter.method_1020(tangent.method_1021(halfLength)).method_1020(radial.method_1021(halfWidth)),
                    shardCenter.method_1019(tangent.method_1021(halfLength)).method_1020(radial.method_1021(halfWidth)),
                    shardCenter.method_1019(tangent.method_1021(halfLength)).method_1019(radial.method_1021(halfWidth)),
                    shardCenter.method_1020(tangent.method_1021(halfLength)).method_1019(radial.method_1021(halfWidth)),
                    135, 72, 201,
                    class_3532.method_15340(Math.round((82.0F + arrivalPulse * 120.0F) * darkness), 0, 225));
        }
    }

    private static void drawDiamond(class_287 buffer, class_4587.class_4665 entry, class_243 center,
            class_243 right, class_243 up, double halfWidth, double halfHeight, int red, int green, int blue, int alpha) {
        // Corners go top, right, bottom, left, tracing a diamond whose width and height can
        // differ.
        quad(buffer, entry,
                center.method_1019(up.method_1021(halfHeight)),
                center.method_1019(right.method_1021(halfWidth)),
                center.method_1020(up.method_1021(halfHeight)),
                center.method_1020(right.method_1021(halfWidth)),
                red, green, blue, alpha);
    }

    // 64-bit hash finalizer used for deterministic per-shard variation.
    private static long mix(long value) {
        value ^= value >>> 33;
        value *= -49064778989728563L;
        value ^= value >>> 33;
        value *= -4265267296055464877L;
        return value ^ value >>> 33;
    }

    private static double unit(long seed) {
        // The top 53 bits times 2^-53 give a double in [0, 1), never reaching 1.
        return (mix(seed) >>> 11) * 0x1.0p-53D;
    }

    private static List<WindowAnchor> findNearbyWindows(class_310 client) {
        class_2338 origin = client.field_1724.method_24515();
        class_2338 min = origin.method_10069(-HORIZONTAL_SCAN_RADIUS, -VERTICAL_SCAN_RADIUS, -HORIZONTAL_SCAN_RADIUS);
        class_2338 max = origin.method_10069(HORIZONTAL_SCAN_RADIUS, VERTICAL_SCAN_RADIUS, HORIZONTAL_SCAN_RADIUS);
        Set<class_2338> windowBlocks = new HashSet<>();
        // Every block in the box is tested, which is why the result is cached between frames.
        for (class_2338 cursor : class_2338.method_10097(min, max)) {
            class_2338 pos = cursor.method_10062();
            if (isWindow(client.field_1687.method_8320(pos))) {
                windowBlocks.add(pos);
            }
        }
        if (windowBlocks.isEmpty()) {
            return List.of();
        }
        List<WindowAnchor> anchors = new ArrayList<>();
        class_243 playerPos = client.field_1724.method_33571();
        // remaining holds the unvisited window blocks; removing from it marks them visited.
        Set<class_2338> remaining = new HashSet<>(windowBlocks);
        // Group adjacent window blocks into connected components.
        while (!remaining.isEmpty()) {
            // Any block can seed a group, since anchors are sorted by distance afterwards.
            class_2338 seed = remaining.iterator().next();
            remaining.remove(seed);
            ArrayDeque<class_2338> queue = new ArrayDeque<>();
            queue.add(seed);
            List<class_2338> component = new ArrayList<>();
            while (!queue.isEmpty()) {
                class_2338 pos = queue.removeFirst();
                component.add(pos);
                // Only the six face neighbors are followed, so panes touching only at an edge or
                // corner form separate groups.
                for (class_2350 direction : class_2350.values()) {
                    class_2338 neighbor = pos.method_10093(direction);
                    // remove returns true only for an unvisited block, so each block enters a
                    // queue exactly once.
                    if (remaining.remove(neighbor)) {
                        queue.addLast(neighbor);
                    }
                }
            }
            // Groups rejected as flat sheets come back null and are skipped.
            WindowAnchor anchor = windowAnchor(component, playerPos);
            if (anchor != null) {
                anchors.add(anchor);
            }
        }
        // Sorting by squared distance to the player puts the nearest windows first; the copy
        // returned is immutable.
        anchors.sort(Comparator.comparingDouble(anchor -> anchor.center.method_1025(playerPos)));
        return List.copyOf(anchors.subList(0, Math.min(MAX_WINDOW_SHAFTS, anchors.size())));
    }

    private static WindowAnchor windowAnchor(List<class_2338> blocks, class_243 playerPos) {
        if (blocks.isEmpty()) {
            return null;
        }
        // The group's bounding box, not its exact shape, defines the anchor.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (class_2338 pos : blocks) {
            minX = Math.min(minX, pos.method_10263());
            maxX = Math.max(maxX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            maxY = Math.max(maxY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxZ = Math.max(maxZ, pos.method_10260());
        }
        // Spans count blocks inclusively: x from 10 to 12 gives spanX 3.
        int spanX = maxX - minX + 1;
        int spanY = maxY - minY + 1;
        int spanZ = maxZ - minZ + 1;
        // Flat horizontal sheets of glass are not treated as windows.
        if (spanY == 1 && spanX > 2 && spanZ > 2) {
            return null;
        }
        // The +1 reaches the far face of the max block: x from 10 to 12 gives a center of 11.5.
        class_243 center = new class_243((minX + maxX + 1.0D) * 0.5D, (minY + maxY + 1.0D) * 0.5D, (minZ + maxZ + 1.0D) * 0.5D);
        class_2350.class_2351 normalAxis;
        double width;
        // The window faces across its longer horizontal span; field_11048 later makes
        // drawWindowShaft aim along x, otherwise along z.
        if (spanX > spanZ) {
            normalAxis = class_2350.class_2351.field_11051;
            width = spanX;
        } else if (spanZ > spanX) {
            normalAxis = class_2350.class_2351.field_11048;
            width = spanZ;
        } else if (Math.abs(playerPos.field_1352 - center.field_1352) >= Math.abs(playerPos.field_1350 - center.field_1350)) {
            normalAxis = class_2350.class_2351.field_11048;
            width = spanZ;
        } else {
            normalAxis = class_2350.class_2351.field_11051;
            width = spanX;
        }
        // Half sizes sit 0.04 inside the group's edges; a single block gives 0.5 - 0.04 = 0.46,
        // which is also the floor.
        return new WindowAnchor(center, Math.max(0.46D, width * 0.5D - 0.04D), Math.max(0.46D, spanY * 0.5D - 0.04D), normalAxis);
    }

    private static boolean isWindow(class_2680 state) {
        // Air is rejected first, before the tag and name checks.
        if (state == null || state.method_26215()) {
            return false;
        }
        if (state.method_26164(NIHILITY_WINDOWS)) {
            return true;
        }
        class_2248 block = state.method_26204();
        // Beyond the class_8923 check, matching is by name: the registry id, the string from
        // method_9539, or any tag id of the state.
        return GLASS_BLOCK_CACHE.computeIfAbsent(block, ignored -> {
            if (block instanceof class_8923) {
                return true;
            }
            class_2960 id = class_7923.field_41175.method_10221(block);
            return hasGlassName(id == null ? "" : id.toString())
                    || hasGlassName(block.method_9539())
                    || state.method_40144().anyMatch(tag -> hasGlassName(tag.comp_327().toString()));
        });
    }

    private static boolean hasGlassName(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        // Matching is case-insensitive substring search, so an id like minecraft:glass_pane
        // qualifies.
        String normalized = value.toLowerCase(Locale.ROOT);
        return normalized.contains("glass")
                || normalized.contains("window")
                || normalized.contains("glazing")
                || normalized.contains("crystal_pane");
    }

    private static void drawWindowShaft(class_287 buffer, class_4587.class_4665 entry, WindowAnchor window,
            class_243 playerPos, class_243 cameraPos, float strength) {
        class_243 inward;
        class_243 right;
        if (window.normalAxis == class_2350.class_2351.field_11048) {
            // sign points the shaft toward the player's side of the window; a player exactly level
            // with the center counts as positive.
            double sign = playerPos.field_1352 >= window.center.field_1352 ? 1.0D : -1.0D;
            inward = new class_243(sign, 0.0D, 0.0D);
            right = new class_243(0.0D, 0.0D, 1.0D);
        } else {
            double sign = playerPos.field_1350 >= window.center.field_1350 ? 1.0D : -1.0D;
            inward = new class_243(0.0D, 0.0D, sign);
            right = new class_243(1.0D, 0.0D, 0.0D);
        }
        // Length grows with width but stays within 6.5 to 10: a half width of 4 gives 6.5 + 1.4 =
        // 7.9.
        double length = class_3532.method_15350(6.5D + window.halfWidth * 0.35D, 6.5D, 10.0D);
        // The end sinks by 0.85 of the length, so the beam slopes downward away from the window.
        double drop = length * 0.85D;
        // Starts 0.58 from the center, just past the block face at 0.5, and subtracts cameraPos so
        // the vertices are relative to the camera.
        class_243 start = window.center.method_1019(inward.method_1021(0.58D)).method_1020(cameraPos);
        class_243 end = start.method_1019(inward.method_1021(length)).method_1031(0.0D, -drop, 0.0D);
        // The far end keeps 92 percent of the width but shrinks to 35 percent of the height, at
        // least 0.18; alpha is 112 times strength, so 56 at strength 0.5.
        drawFrustum(buffer, entry, start, end, right,
                window.halfWidth, window.halfHeight,
                window.halfWidth * 0.92D, Math.max(0.18D, window.halfHeight * 0.35D),
                190, 106, 246, Math.round(112.0F * strength));
    }

    private static void drawFrustum(class_287 buffer, class_4587.class_4665 entry,
            class_243 start, class_243 end, class_243 right, double startHalfWidth, double startHalfHeight,
            double endHalfWidth, double endHalfHeight, int red, int green, int blue, int alpha) {
        class_243 startRight = right.method_1021(startHalfWidth);
        class_243 endRight = right.method_1021(endHalfWidth);
        class_243 startUp = new class_243(0.0D, startHalfHeight, 0.0D);
        class_243 endUp = new class_243(0.0D, endHalfHeight, 0.0D);
        class_243 stl = start.method_1020(startRight).method_1019(startUp);
        class_243 str = start.method_1019(startRight).method_1019(startUp);
        class_243 sbr = start.method_1019(startRight).method_1020(startUp);
        class_243 sbl = start.method_1020(startRight).method_1020(startUp);
        class_243 etl = end.method_1020(endRight).method_1019(endUp);
        class_243 etr = end.method_1019(endRight).method_1019(endUp);
        class_243 ebr = end.method_1019(endRight).method_1020(endUp);
        class_243 ebl = end.method_1020(endRight).method_1020(endUp);
        // Four side walls plus a brighter cap at the window end; the far end is left open so the
        // beam fades into the air.
        quad(buffer, entry, stl, str, etr, etl, red, green, blue, alpha);
        quad(buffer, entry, sbl, ebl, ebr, sbr, red, green, blue, alpha);
        quad(buffer, entry, stl, etl, ebl, sbl, red, green, blue, alpha);
        quad(buffer, entry, str, sbr, ebr, etr, red, green, blue, alpha);
        quad(buffer, entry, stl, sbl, sbr, str, red, green, blue, Math.min(255, alpha + 28));
    }

    private static void quad(class_287 buffer, class_4587.class_4665 entry,
            class_243 a, class_243 b, class_243 c, class_243 d, int red, int green, int blue, int alpha) {
        vertex(buffer, entry, a, red, green, blue, alpha);
        vertex(buffer, entry, b, red, green, blue, alpha);
        vertex(buffer, entry, c, red, green, blue, alpha);
        vertex(buffer, entry, d, red, green, blue, alpha);
    }

    private static void vertex(class_287 buffer, class_4587.class_4665 entry, class_243 pos,
            int red, int green, int blue, int alpha) {
        // Alpha is clamped to 0 to 255 here, so callers can pass sums such as alpha + 28 without
        // overflow.
        buffer.method_56824(entry, (float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350)
                .method_1336(red, green, blue, class_3532.method_15340(alpha, 0, 255));
    }

    private record WindowAnchor(class_243 center, double halfWidth, double halfHeight,
                                class_2350.class_2351 normalAxis) {
    }
}
