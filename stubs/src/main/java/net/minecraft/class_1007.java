// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): draws a player in its skin, with the
// parts of its model shown as its game mode allows and its arms posed by what they hold.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context, boolean slim) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), slim), 0.5F);
    }

    @Override
    public void method_4054(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4215(player, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render: the model posed for the player, then drawn as a living entity is. */
    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4218(player);
        super.method_4054(player, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** setModelPose: a spectator shows only its head; anyone else every part. */
    private void method_4218(class_742 player) {
        class_591<class_742> model = method_4038();
        boolean all = !player.method_7325();
        for (class_630 part : new class_630[]{model.field_3391, model.field_3394, model.field_3483, model.field_3484,
                model.field_3486, model.field_3482, model.field_3479}) {
            part.field_3665 = all;
        }
        model.field_3398.field_3665 = true;
    }

    /** getArmPose: an empty hand hangs; a hand with something in it holds it. */
    private static class_572.class_573 method_4210(class_742 player, class_1268 hand) {
        return player.method_5998(hand).method_7960() ? class_572.class_573.field_3409 : class_572.class_573.field_3410;
    }

    /** getTexture: the player's skin */
    @Override
    public class_2960 method_3931(class_742 player) {
        return class_1068.method_4648(player.method_5667()).comp_1626();
    }
}
