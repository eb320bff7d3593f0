/*
 * Draws a rat trap as a flat textured square just above the entity, faded by the entity's
 * remaining opacity. The square is turned to the entity's yaw and lifted by a small hash-based
 * amount. It is then emitted as four vertices through the vertex helper before control passes to
 * the superclass.
 */
package dev.mapselect.client.render;

import dev.mapselect.entity.RatTrapEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

public final class RatTrapEntityRenderer extends class_897<RatTrapEntity> {
    private static final class_2960 TEXTURE = class_2960.method_60655("noellesroles", "textures/item/role_mine.png");
    private static final float HALF_SIZE = 0.41F;

    public RatTrapEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.0F;
    }

    @Override
    public void method_3936(RatTrapEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Opacity is scaled to a 0–255 alpha and rounded; for example 0.5 gives 127.5, which
        // rounds to 128.
        int alpha = class_3532.method_15340(Math.round(entity.remainingOpacity(tickDelta) * 255.0F), 0, 255);
        // A fully faded trap emits no vertices and also skips the superclass call at the end.
        if (alpha <= 0) {
            return;
        }
        matrices.method_22903();
        // Small per-entity height offset so overlapping traps don't z-fight
        matrices.method_46416(0.0F, 0.013F + (entity.hashCode() & 0xF) / 16000.0F, 0.0F);
        // The lift above ranges from 0.013 to 0.0139375, since hashCode & 0xF is 0 to 15; low bits
        // of 8 give 0.0135. The square is then turned by the negated value of method_36454.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
        class_4587.class_4665 entry = matrices.method_23760();
        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23580(TEXTURE));
        // The corners run around a square 0.82 blocks wide. The corner at negative x and z takes
        // texture coordinate (0,1) and the opposite corner takes (1,0), so each texture edge lies
        // along one side of the square.
        vertex(entry, vertices, -HALF_SIZE, -HALF_SIZE, 0.0F, 1.0F, light, alpha);
        vertex(entry, vertices, -HALF_SIZE, HALF_SIZE, 0.0F, 0.0F, light, alpha);
        vertex(entry, vertices, HALF_SIZE, HALF_SIZE, 1.0F, 0.0F, light, alpha);
        vertex(entry, vertices, HALF_SIZE, -HALF_SIZE, 1.0F, 1.0F, light, alpha);
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * Each vertex sits at y 0 in the given matrix entry and is tinted white, with only the alpha
     * varying. It also carries the given light and the triple 0,1,0.
     */
    private static void vertex(class_4587.class_4665 entry, class_4588 vertices, float x, float z, float u, float v, int light, int alpha) {
        vertices.method_56824(entry, x, 0.0F, z).method_1336(255, 255, 255, alpha).method_22913(u, v).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public class_2960 method_3931(RatTrapEntity entity) {
        return TEXTURE;
    }
}
