/*
 * Draws a three-block-tall door from six textured boxes written straight into a vertex buffer,
 * shifted by an eased horizontal slide while opening or closing, or by a sampled broken-door pose.
 * method_3569 runs each frame: it advances the entity's animation state, builds the transform,
 * then has every DoorCuboid emit six quads through quad and vertex. slidePixels and watheDoorEase
 * turn the animation's elapsed time into a slide distance. uv converts pixel rectangles on the
 * 64-pixel texture into the 0–1 coordinates the quads carry.
 */
package dev.mapselect.client.render;

import dev.mapselect.block.LargeWoodDoorBlock;
import dev.mapselect.block.LargeWoodDoorBlockEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public class LargeWoodDoorBlockEntityRenderer
        implements class_827<LargeWoodDoorBlockEntity> {
    private static final class_2960 TEXTURE = class_2960.method_60655(
            "gexpress",
            "textures/entity/large_wood_door/large_wood_door_entity_texture.png");
    private static final float TEXTURE_SIZE = 64.0F;
    private static final float PIXELS_PER_BLOCK = 16.0F;
    /**
     * The slide happens between these two times; slidePixels maps 0.1 s to progress 0 and 0.7 s to
     * progress 1, so anything before 0.1 s is held at the start.
     */
    private static final float OPEN_KEYFRAME_START_SECONDS = 0.1F;
    private static final float OPEN_KEYFRAME_END_SECONDS = 0.7F;
    /**
     * The full slide is 14 pixels, which is 0.875 of a block once divided by PIXELS_PER_BLOCK.
     */
    private static final float OPEN_SLIDE_PIXELS = 14.0F;

    /**
     * Box corners are in pixels around the door's bottom centre, with y running from -48 to 0. The
     * face UVs come in the order north, east, south, west, up, down, and a negative width or
     * height mirrors that face's texture.
     */
    private final static DoorCuboid[] CUBOIDS = {
            new DoorCuboid(-8, -48, -1, 8, 0, 1,
                    uv(30, 2, 16, 48),
                    uv(28, 2, 2, 48),
                    uv(48, 2, 16, 48),
                    uv(46, 2, 2, 48),
                    uv(46, 2, -16, -2),
                    uv(62, 0, -16, 2)
            ),
            new DoorCuboid(-8, -2, -1, 8, 0, 1,
                    uv(30, 58, 16, 2),
                    uv(28, 58, 2, 2),
                    uv(48, 58, 16, 2),
                    uv(46, 58, 2, 2),
                    uv(46, 58, -16, -2),
                    uv(62, 56, -16, 2)
            ),
            new DoorCuboid(-8, -48, -1, 8, -46, 1,
                    uv(30, 62, 16, 2),
                    uv(28, 62, 2, 2),
                    uv(48, 62, 16, 2),
                    uv(46, 62, 2, 2),
                    uv(46, 62, -16, -2),
                    uv(62, 60, -16, 2)
            ),
            new DoorCuboid(-6.01F, -46.01F, -0.01F, 6.01F, -1.01F, 0.01F,
                    uv(0.02F, 0.02F, 12.02F, 45.0F),
                    uv(0, 0.02F, 0.02F, 45.0F),
                    uv(12.06F, 0.02F, 12.02F, 45.0F),
                    uv(12.04F, 0.02F, 0.02F, 45.0F),
                    uv(12.04F, 0.02F, -12.02F, -0.02F),
                    uv(24.06F, 0, -12.02F, 0.02F)
            ),
            new DoorCuboid(-8, -46, -1, -6, -2, 1,
                    uv(2, 36, 2, 44),
                    uv(0, 36, 2, 44),
                    uv(6, 36, 2, 44),
                    uv(4, 36, 2, 44),
                    uv(4, 36, -2, -2),
                    uv(6, 34, -2, 2)
            ),
            new DoorCuboid(6, -46, -1, 8, -2, 1,
                    uv(10, 36, 2, 44),
                    uv(8, 36, 2, 44),
                    uv(14, 36, 2, 44),
                    uv(12, 36, 2, 44),
                    uv(12, 36, -2, -2),
                    uv(14, 34, -2, 2)
            )
    };

    public LargeWoodDoorBlockEntityRenderer(class_5614.class_5615 context) {
    }

    @Override
    public boolean method_3563(LargeWoodDoorBlockEntity blockEntity) {
        return true;
    }

    @Override
    public void method_3569(LargeWoodDoorBlockEntity entity, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light, int overlay) {
        // Advance the door's animation state to the current frame.
        if (entity.state != null) {
            entity.state.method_43686(entity.getAge() + tickDelta, 1f);
        }

        // Everything up to the matching call at the end applies only to this door, so the caller's
        // matrix state is left as it was.
        matrices.method_22903();
        matrices.method_46416(0.5F, 1.5F, 0.5F);
        // The y flip followed by the later 1.5 lift gives a world y of minus model y minus
        // brokenY. Model y from -3 to 0 blocks therefore spans 0 to 3 blocks upward, and a
        // positive brokenY lowers the door.
        matrices.method_22905(1.0F, -1.0F, 1.0F);
        // A null pose means the normal slide applies. A non-null pose zeroes the slide and uses
        // the pose's y/z offsets and pitch instead.
        ClientJuggernautDoorAnimation.Pose brokenPose =
                ClientJuggernautDoorAnimation.sample(entity, entity.getAge() + tickDelta);
        class_2350 slideDirection = LargeWoodDoorBlock.openSlideDirection(entity.getFacing());
        float slideBlocks = brokenPose == null
                ? slidePixels(entity) / PIXELS_PER_BLOCK : 0.0F;
        float brokenY = brokenPose == null ? 0.0F : brokenPose.positionY() / PIXELS_PER_BLOCK;
        float brokenZ = brokenPose == null ? 0.0F : brokenPose.positionZ() / PIXELS_PER_BLOCK;
        // The slide distance in blocks is multiplied by the direction's x and z components, so it
        // moves along one horizontal axis only.
        matrices.method_46416(slideDirection.method_10148() * slideBlocks, 1.5F + brokenY,
                slideDirection.method_10165() * slideBlocks + brokenZ);
        // The rotations come after the translation, so both yaw and the broken pitch pivot on the
        // door's bottom centre and not on the block corner.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(entity.getYaw()));
        if (brokenPose != null) {
            matrices.method_22907(class_7833.field_40714.rotation(brokenPose.pitchRadians()));
        }

        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        class_4587.class_4665 entry = matrices.method_23760();
        for (DoorCuboid cuboid : CUBOIDS) {
            cuboid.render(entry, vertices, light, overlay);
        }

        // Restores the matrix state saved at the start of this method.
        matrices.method_22909();
    }

    /**
     * Example: an opening door with 400 ms elapsed gives seconds 0.4 and t = (0.4 - 0.1) / 0.6 =
     * 0.5. The eased value is 0.96875, so the door has moved 13.5625 pixels.
     */
    private static float slidePixels(LargeWoodDoorBlockEntity entity) {
        boolean open = entity.isOpen();
        // With no state, or when the state check fails, the door snaps to its resting position: 14
        // pixels if open, 0 if closed.
        if (entity.state == null || !entity.state.method_41327()) {
            return open ? OPEN_SLIDE_PIXELS : 0.0F;
        }

        // The state's elapsed value is divided by 1000 so it can be compared with the keyframe
        // constants in seconds.
        float seconds = entity.state.method_43687() / 1000.0F;
        float t = (seconds - OPEN_KEYFRAME_START_SECONDS)
                / (OPEN_KEYFRAME_END_SECONDS - OPEN_KEYFRAME_START_SECONDS);
        float eased = watheDoorEase(t);
        // A closing door uses 1 - eased, so it moves back from 14 to 0 over the same window.
        return (open ? eased : 1.0F - eased) * OPEN_SLIDE_PIXELS;
    }

    private static float watheDoorEase(float keyframeProgress) {
        float t = class_3532.method_15363(keyframeProgress, 0.0F, 1.0F);
        // Exponential ease-out. The input is clamped to 0–1 first, and t = 1 returns exactly 1
        // because the formula alone would give 1 - 2^-10, just short of full travel.
        return t >= 1.0F ? 1.0F : 1.0F - (float) Math.pow(2.0, -10.0 * t);
    }

    /**
     * Example: uv(30, 2, 16, 48) gives (0.46875, 0.03125, 0.71875, 0.78125). A negative width
     * makes u2 smaller than u1, which mirrors the face.
     */
    private static Uv uv(float u, float v, float width, float height) {
        return new Uv(u / TEXTURE_SIZE, v / TEXTURE_SIZE,
                (u + width) / TEXTURE_SIZE, (v + height) / TEXTURE_SIZE);
    }

    private record Uv(float u1, float v1, float u2, float v2) {
    }

    private record DoorCuboid(float x1, float y1, float z1, float x2, float y2, float z2,
                              Uv north, Uv east, Uv south, Uv west, Uv up, Uv down) {
        /**
         * Corners are turned from pixels into blocks here, and each face is wound so its normal
         * points outward in model space.
         */
        private void render(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay) {
            float minX = x1 / PIXELS_PER_BLOCK;
            float minY = y1 / PIXELS_PER_BLOCK;
            float minZ = z1 / PIXELS_PER_BLOCK;
            float maxX = x2 / PIXELS_PER_BLOCK;
            float maxY = y2 / PIXELS_PER_BLOCK;
            float maxZ = z2 / PIXELS_PER_BLOCK;

            quad(entry, vertices,
                    minX, minY, minZ,
                    minX, maxY, minZ,
                    maxX, maxY, minZ,
                    maxX, minY, minZ,
                    north, 0, 0, -1, light, overlay);

            quad(entry, vertices,
                    maxX, minY, maxZ,
                    maxX, maxY, maxZ,
                    minX, maxY, maxZ,
                    minX, minY, maxZ,
                    south, 0, 0, 1, light, overlay);

            quad(entry, vertices,
                    maxX, minY, minZ,
                    maxX, maxY, minZ,
                    maxX, maxY, maxZ,
                    maxX, minY, maxZ,
                    east, 1, 0, 0, light, overlay);

            quad(entry, vertices,
                    minX, minY, maxZ,
                    minX, maxY, maxZ,
                    minX, maxY, minZ,
                    minX, minY, minZ,
                    west, -1, 0, 0, light, overlay);

            // The face called up sits at minY with a -y normal, because the y flip in method_3569
            // turns model minY into the top of the door in the world.
            quad(entry, vertices,
                    minX, minY, maxZ,
                    minX, minY, minZ,
                    maxX, minY, minZ,
                    maxX, minY, maxZ,
                    up, 0, -1, 0, light, overlay);

            quad(entry, vertices,
                    minX, maxY, minZ,
                    minX, maxY, maxZ,
                    maxX, maxY, maxZ,
                    maxX, maxY, minZ,
                    down, 0, 1, 0, light, overlay);
        }
    }

    /**
     * The corners take UV (u1,v1), (u1,v2), (u2,v2), (u2,v1) in that order. Callers must therefore
     * list the corners so that the first and fourth lie on the v1 edge.
     */
    private static void quad(class_4587.class_4665 entry, class_4588 vertices,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             Uv uv, float normalX, float normalY, float normalZ,
                             int light, int overlay) {
        vertex(entry, vertices, x1, y1, z1, uv.u1, uv.v1, normalX, normalY, normalZ, light, overlay);
        vertex(entry, vertices, x2, y2, z2, uv.u1, uv.v2, normalX, normalY, normalZ, light, overlay);
        vertex(entry, vertices, x3, y3, z3, uv.u2, uv.v2, normalX, normalY, normalZ, light, overlay);
        vertex(entry, vertices, x4, y4, z4, uv.u2, uv.v1, normalX, normalY, normalZ, light, overlay);
    }

    private static void vertex(class_4587.class_4665 entry, class_4588 vertices,
                               float x, float y, float z, float u, float v,
                               float normalX, float normalY, float normalZ, int light, int overlay) {
        // Every vertex gets the same four 255 values, so per-vertex variation comes only from
        // position, UV, overlay, light and normal.
        vertices.method_56824(entry, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(overlay)
                .method_60803(light)
                .method_60831(entry, normalX, normalY, normalZ);
    }

}
