/*
 * Renders a twin body with a player-style model and two extra layers, skinned like the player it
 * belongs to. The texture comes from the owner's player-list entry when the client has one, and
 * otherwise from a default chosen from the UUID. method_4071 always returns false.
 */
package dev.mapselect.client.render;

import dev.mapselect.entity.TwinBodyEntity;

import java.util.UUID;

import net.minecraft.class_1068;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3887;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_927;
import net.minecraft.class_970;
import net.minecraft.class_989;

public final class TwinBodyEntityRenderer extends class_927<TwinBodyEntity, class_591<TwinBodyEntity>> {
    public TwinBodyEntityRenderer(class_5617.class_5618 context) {
        super(context, new class_591(context.method_32167(class_5602.field_27577), false), 0.5f);
        this.method_4046(new class_970(this, new class_572(context.method_32167(class_5602.field_27579)), new class_572(context.method_32167(class_5602.field_27580)), context.method_48481()));
        this.method_4046(new class_989(this, context.method_43338()));
    }

    @Override
    public class_2960 method_3931(TwinBodyEntity entity) {
        // When the body has no owner id, the entity's own UUID from method_5667 is used for both
        // the lookup and the fallback.
        UUID ownerId = (UUID)entity.ownerId().orElse(entity.method_5667());
        class_310 client = class_310.method_1551();
        // A missing client, connection or entry falls through to the UUID-based default, so a
        // texture is always returned.
        class_634 network = client == null ? null : client.method_1562();
        if (network != null) {
            class_640 entry = network.method_2871(ownerId);
            if (entry != null) {
                return entry.method_52810().comp_1626();
            }
        }
        return class_1068.method_4648((UUID)ownerId).comp_1626();
    }

    @Override
    protected boolean method_4071(TwinBodyEntity entity) {
        return false;
    }
}
