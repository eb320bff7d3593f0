/*
 * Block item that also carries a ledge identifier, fixed at construction and exposed through a
 * getter; placement behaviour is inherited unchanged.
 */
package dev.mapselect.item;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;

public class FusedLedgeItem extends class_1747 {
    private final class_2960 ledgeId;

    public FusedLedgeItem(class_2248 block, class_1792.class_1793 settings, class_2960 ledgeId) {
        super(block, settings);
        this.ledgeId = ledgeId;
    }

    public class_2960 getLedgeId() {
        return this.ledgeId;
    }
}
