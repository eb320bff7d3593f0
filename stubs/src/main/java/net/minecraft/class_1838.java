// Stand-in for Minecraft's ItemUsageContext (intermediary class_1838): an item used on a block.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1838 {
    private final class_1937 world;
    @Nullable
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player.method_37908(), player, hand, player.method_5998(hand), hit);
    }

    protected class_1838(class_1937 world, @Nullable class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    /** getBlockPos */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getSide */
    public class_2350 method_8038() {
        return hit.method_17780();
    }

    /** getHitPos */
    public class_243 method_17698() {
        return hit.method_17784();
    }

    /** getPlayer */
    @Nullable
    public class_1657 method_8036() {
        return player;
    }

    /** getHand */
    public class_1268 method_20287() {
        return hand;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getHorizontalPlayerFacing: north when there is no player. */
    public class_2350 method_8042() {
        return player == null ? class_2350.field_11043 : player.method_5735();
    }

    class_3965 hit() {
        return hit;
    }
}
