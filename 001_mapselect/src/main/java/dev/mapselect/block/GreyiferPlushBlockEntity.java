/*
 * Stores a plush's squash amount: squish adds to it and pushes a block update, and tick divides it
 * by three until it drops below 0.01 and is zeroed. It is saved as "squash" in the block entity's
 * NBT, which the update packet also carries to clients.
 */
package dev.mapselect.block;

import dev.mapselect.registry.MapSelectBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class GreyiferPlushBlockEntity extends class_2586 {
    /**
     * Zero means at rest; tick returns immediately when the value is zero or below.
     */
    public double squash;

    public GreyiferPlushBlockEntity(class_2338 pos, class_2680 state) {
        super(MapSelectBlockEntities.GREYIFER_PLUSH, pos, state);
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, GreyiferPlushBlockEntity e) {
        if (e.squash <= 0.0D)
            return;

        e.squash /= 3;

        // Snapping to zero sends one last update, so clients stop at exactly zero.
        if (e.squash < 0.01D) {
            e.squash = 0.0D;
            if (world != null) {
                world.method_8413(pos, state, state, 2);
            }
        }
    }

    public void squish(int amount) {
        squash += amount;
        // The same state is passed as both old and new, so only the block entity data changes;
        // method_5431 then marks it for saving.
        if (field_11863 != null)
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        nbt.method_10549("squash", squash);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        squash = nbt.method_10574("squash");
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        return method_38244(registryLookup);
    }
}
