/*
 * Renders a live view from the local player's own twin body into an offscreen framebuffer before
 * each main world pass, then draws that image as a HUD panel with control hints.
 * renderBeforeMainWorld checks the Twins role and builds the framebuffer through prepare if
 * needed. It then swaps the client's framebuffer, the render dispatchers' camera and the
 * projection over to the body's viewpoint, renders the world and the local player, and restores
 * all of it in a finally block. renderHud draws only after a successful render has set frameReady.
 * The framebuffer fields are created by prepare and freed by release, and register must run for
 * the HUD panel to appear.
 */
package dev.mapselect.client.role.twins;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.mapselect.MapSelect;
import dev.mapselect.client.game.ClientRoleRevealState;
import dev.mapselect.client.hud.ClientHudVisibility;
import dev.mapselect.client.input.ClientAbilityKeys;
import dev.mapselect.client.render.VeilFramebuffer;
import dev.mapselect.entity.TwinBodyEntity;
import dev.mapselect.mixin.client.CameraAccessor;
import dev.mapselect.mixin.client.MinecraftClientFramebufferAccessor;

import foundry.veil.api.client.render.framebuffer.AdvancedFbo;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_8251;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

public final class ClientTwinsFeedRenderer {
    /**
     * The feed and the HUD panel are both 16:9, so the 320x180 texture shrinks by 0.75 to 240x135
     * without stretching.
     */
    private static final int FEED_WIDTH = 320;
    private static final int FEED_HEIGHT = 180;
    private static final int HUD_WIDTH = 240;
    private static final int HUD_HEIGHT = 135;
    private static final double FEED_FOV = 76.0D;
    /**
     * Distance in blocks that the camera is pushed along the body's look direction from its eye
     * point, so it sits in front of the face.
     */
    private static final double CAMERA_FACE_OFFSET = 0.35D;
    private static AdvancedFbo feedFramebuffer;
    private static class_276 feedRenderTarget;
    private static final class_4184 feedCamera = new class_4184();
    /**
     * True only while the feed pass runs; it blocks a nested feed pass and is exposed through
     * isRenderingFeed.
     */
    private static boolean renderingFeed;
    /**
     * Set only after a full successful pass; every early exit and failure clears it, so the HUD
     * skips the panel instead of showing an old image.
     */
    private static boolean frameReady;
    /**
     * Only the first failure in a run is logged; a success or release clears it.
     */
    private static boolean loggedRenderFailure;

    private ClientTwinsFeedRenderer() {
    }

    static void register() {
        HudRenderCallback.EVENT.register(ClientTwinsFeedRenderer::renderHud);
    }

    /**
     * After release, the next prepare builds a fresh framebuffer.
     */
    static void release() {
        frameReady = false;
        loggedRenderFailure = false;
        if (feedFramebuffer != null) {
            feedFramebuffer.free();
            feedFramebuffer = null;
        }
        feedRenderTarget = null;
    }

    public static boolean isRenderingFeed() {
        return renderingFeed;
    }

    /**
     * Does nothing until a player and world exist or once a framebuffer is built; on failure it
     * frees any partial buffer, leaving the fields null so the next call retries.
     */
    static void prepare(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || feedFramebuffer != null) {
            return;
        }
        try {
            feedFramebuffer = AdvancedFbo.withSize(FEED_WIDTH, FEED_HEIGHT)
                    .setFilter(true, false)
                    .addColorTextureBuffer()
                    .setDepthTextureBuffer()
                    .setDebugLabel("Gexpress Twins Camera Feed")
                    .build(true);
            // Wrapped so it can be installed as the client's own framebuffer during the feed pass.
            feedRenderTarget = new VeilFramebuffer(feedFramebuffer);
            feedRenderTarget.method_1236(0.02F, 0.025F, 0.035F, 1.0F);
        } catch (Throwable error) {
            frameReady = false;
            if (feedFramebuffer != null) {
                feedFramebuffer.free();
            }
            feedFramebuffer = null;
            feedRenderTarget = null;
            MapSelect.LOGGER.error("Could not initialize the Twins camera framebuffer.", error);
        }
    }

    public static void renderBeforeMainWorld(
            class_761 worldRenderer,
            class_9779 tickCounter,
            class_4184 mainCamera,
            class_757 gameRenderer,
            class_765 lightmap,
            Matrix4f mainPositionMatrix,
            Matrix4f mainProjectionMatrix
    ) {
        // Any failed precondition clears frameReady, so losing the role or the body hides the
        // panel on the next HUD draw.
        class_310 client = class_310.method_1551();
        if (renderingFeed || client == null || client.field_1724 == null || client.field_1687 == null
                || !ClientTwinsState.isLocalTwins(client) || !ClientRoleRevealState.canShowRoleHud(client)) {
            frameReady = false;
            return;
        }
        prepare(client);
        var body = findOwnedBody(client);
        if (body == null || feedFramebuffer == null || feedRenderTarget == null || mainCamera == null || worldRenderer == null) {
            frameReady = false;
            return;
        }
        // Saved before the swap so the finally block can put it back.
        class_276 mainFramebuffer = client.method_1522();
        // Lets the finally block restore the projection only when a backup was actually pushed.
        boolean projectionBackedUp = false;
        renderingFeed = true;
        try {
            ((MinecraftClientFramebufferAccessor) client).gexpress$setFramebuffer(feedRenderTarget);
            feedFramebuffer.bind(true);
            feedFramebuffer.clear(0.02F, 0.025F, 0.035F, 1.0F, 16640);

            float tickDelta = tickCounter.method_60637(true);
            feedCamera.method_19321(client.field_1687, body, false, false, tickDelta);
            // Example: a body at y=64 gives an eye point at y=65.62, and for a level look that
            // point then moves 0.35 blocks horizontally.
            class_243 look = class_243.method_1030(body.method_36455(), body.method_36454());
            class_243 feedPos = body.method_19538()
                    .method_1031(0.0D, 1.62D, 0.0D)
                    .method_1019(look.method_1021(CAMERA_FACE_OFFSET));
            ((CameraAccessor) feedCamera).gexpress$setPos(feedPos);
            ((CameraAccessor) feedCamera).gexpress$setRotation(body.method_36454(), body.method_36455());
            // Entity and block entity rendering must use the feed camera for this pass; the
            // finally block points them back at mainCamera.
            configureRenderDispatchers(client, feedCamera);

            // Rotation only, taken from the inverse of the camera rotation; the camera translation
            // is handled by passing feedPos separately and by subtracting it in renderLocalPlayer.
            Matrix4f feedPositionMatrix = new Matrix4f()
                    .rotation(feedCamera.method_23767().conjugate(new Quaternionf()));
            Matrix4f feedProjectionMatrix = gameRenderer.method_22973(FEED_FOV);
            // The backup must come before the projection is replaced, because the finally block
            // restores from it.
            RenderSystem.backupProjectionMatrix();
            projectionBackedUp = true;
            RenderSystem.setProjectionMatrix(feedProjectionMatrix, class_8251.field_43360);
            worldRenderer.method_32133(feedPos, feedPositionMatrix, feedProjectionMatrix);
            worldRenderer.method_22710(tickCounter, false, feedCamera, gameRenderer, lightmap, feedPositionMatrix, feedProjectionMatrix);
            // The local player is drawn after the world pass, into the same feed target, placed
            // relative to feedPos.
            renderLocalPlayer(client, feedPos, feedPositionMatrix, tickDelta);
            frameReady = true;
            loggedRenderFailure = false;
        } catch (Throwable error) {
            frameReady = false;
            if (!loggedRenderFailure) {
                loggedRenderFailure = true;
                MapSelect.LOGGER.error("Could not render the Twins live camera frame.", error);
            }
        } finally {
            renderingFeed = false;
            if (projectionBackedUp) {
                RenderSystem.restoreProjectionMatrix();
            }
            configureRenderDispatchers(client, mainCamera);
            ((MinecraftClientFramebufferAccessor) client).gexpress$setFramebuffer(mainFramebuffer);
            mainFramebuffer.method_1235(true);
            worldRenderer.method_32133(mainCamera.method_19326(), mainPositionMatrix, mainProjectionMatrix);
        }
    }

    /**
     * Pushes the view rotation onto the model-view stack and pops it in finally, even if drawing
     * throws. Position and yaw are interpolated by tickDelta between the previous and current
     * values. Position is made relative to cameraPos to match the rotation-only view matrix.
     */
    private static void renderLocalPlayer(class_310 client, class_243 cameraPos, Matrix4f positionMatrix, float tickDelta) {
        if (client == null || client.field_1724 == null || client.field_1724.method_31481()) {
            return;
        }
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        try {
            modelViewStack.mul(positionMatrix);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            class_4587 matrices = new class_4587();
            class_4597.class_4598 consumers = client.method_22940().method_23000();
            double x = class_3532.method_16436(tickDelta, client.field_1724.field_6038, client.field_1724.method_23317()) - cameraPos.field_1352;
            double y = class_3532.method_16436(tickDelta, client.field_1724.field_5971, client.field_1724.method_23318()) - cameraPos.field_1351;
            double z = class_3532.method_16436(tickDelta, client.field_1724.field_5989, client.field_1724.method_23321()) - cameraPos.field_1350;
            float yaw = class_3532.method_16439(tickDelta, client.field_1724.field_5982, client.field_1724.method_36454());
            int light = client.method_1561().method_23839(client.field_1724, tickDelta);
            client.method_1561().method_3954(client.field_1724, x, y, z, yaw, tickDelta, matrices, consumers, light);
            // The buffered draws are flushed here, while the feed model-view matrix is still
            // applied.
            consumers.method_22993();
        } finally {
            modelViewStack.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Example: with a scaled width of 480 the panel sits at x = 480 - 240 - 8 = 232, which leaves
     * an 8-pixel margin at the top right.
     */
    private static void renderHud(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (!frameReady || feedFramebuffer == null || client == null || client.field_1724 == null
                || !ClientTwinsState.isLocalTwins(client) || ClientHudVisibility.shouldHide(client)) {
            return;
        }
        int x = context.method_51421() - HUD_WIDTH - 8;
        int y = 8;
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, feedRenderTarget.method_30277());
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        // V runs from 1 at the top to 0 at the bottom because framebuffer textures are stored
        // bottom-up; without this flip the feed would appear upside down.
        buffer.method_22918(matrix, x, y, 0.0F).method_22913(0.0F, 1.0F);
        buffer.method_22918(matrix, x, y + HUD_HEIGHT, 0.0F).method_22913(0.0F, 0.0F);
        buffer.method_22918(matrix, x + HUD_WIDTH, y + HUD_HEIGHT, 0.0F).method_22913(1.0F, 0.0F);
        buffer.method_22918(matrix, x + HUD_WIDTH, y, 0.0F).method_22913(1.0F, 1.0F);
        class_286.method_43433(buffer.method_60800());

        String swapKey = ClientAbilityKeys.displayName(ClientAbilityKeys.primaryBinding());
        String voiceKey = ClientAbilityKeys.displayName(ClientAbilityKeys.secondaryBinding());
        class_2561 controls = class_2561.method_43469("hud.gexpress.twins.controls", swapKey, voiceKey);
        // A 14-pixel strip directly under the panel, with its text centered horizontally and 3
        // pixels down.
        int controlsY = y + HUD_HEIGHT;
        context.method_25294(x, controlsY, x + HUD_WIDTH, controlsY + 14, 0xB8000000);
        context.method_27534(client.field_1772, controls, x + HUD_WIDTH / 2, controlsY + 3, 0xFFD7ECFF);
    }

    /**
     * Scans every world entity on each call and returns the first TwinBodyEntity that passes both
     * state checks and whose ownerId equals the local player's id. An empty ownerId never matches,
     * and null means no such body exists.
     */
    private static TwinBodyEntity findOwnedBody(class_310 client) {
        if (client.field_1687 == null || client.field_1724 == null) {
            return null;
        }
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof TwinBodyEntity body
                    && body.method_5805()
                    && !body.method_31481()
                    && body.ownerId().filter(client.field_1724.method_5667()::equals).isPresent()) {
                return body;
            }
        }
        return null;
    }

    /**
     * Used both to aim the dispatchers at the feed camera and to restore the main camera; with no
     * world it changes nothing.
     */
    private static void configureRenderDispatchers(class_310 client, class_4184 camera) {
        if (client.field_1687 == null) {
            return;
        }
        client.method_1561().method_3941(client.field_1687, camera, client.field_1692);
        client.method_31975().method_3549(client.field_1687, camera, client.field_1765);
    }
}
