/*
 * An entity that on every method_5773 call sets method_18800 to zero, and when
 * method_37908().field_9236 is false, counts down to removal and checks a slightly enlarged box
 * for a player accepted by RatManager.isRat. remainingOpacity fades from 1 to 0 across the same
 * 1200-count span of field_6012, which the "Age" NBT key saves and restores.
 */
package dev.mapselect.entity;

import dev.mapselect.role.rat.RatManager;

import java.util.Iterator;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3222;

public final class RatTrapEntity extends class_1297 {
    public RatTrapEntity(class_1299<? extends RatTrapEntity> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // This runs before the early return, so it applies on both sides of the field_9236 check.
        method_18800(0.0, 0.0, 0.0);
        if (method_37908().field_9236) {
            return;
        }

        if (field_6012 >= 1200) {
            method_31472();
            return;
        }

        class_238 trigger = method_5829().method_1009(0.1, 0.16, 0.1);
        Iterator<class_3222> caught = method_37908().method_8390(
                class_3222.class, trigger, RatManager::isRat
        ).iterator();
        // Only the first matching player is handled; method_31472 is called before
        // RatManager.killWithTrap.
        if (caught.hasNext()) {
            class_3222 player = caught.next();
            method_31472();
            RatManager.killWithTrap(player);
        }
    }

    public float remainingOpacity(float partialTick) {
        float elapsed = Math.max(0.0F, field_6012 + partialTick);
        // With field_6012 at 600 and partialTick 0.5, elapsed is 600.5 and the result is about
        // 0.4996.
        float remaining = 1.0F - elapsed / 1200.0F;
        return Math.max(0.0F, Math.min(1.0F, remaining));
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public int method_22861() {
        return 0xFFD15C;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // A stored negative age loads as 0.
        field_6012 = Math.max(0, nbt.method_10550("Age"));
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10569("Age", Math.max(0, field_6012));
    }
}
