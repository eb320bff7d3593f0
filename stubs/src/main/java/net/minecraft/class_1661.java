// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (the first 9 the hotbar), 4 armor
// slots and the off hand, in that slot order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    /** main */
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    /** armor */
    public final List<class_1799> field_7548 = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
    /** offHand */
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    /** player */
    public final class_1657 field_7546;
    /** selectedSlot */
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private List<List<class_1799>> parts() {
        return List.of(field_7547, field_7548, field_7544);
    }

    /** size */
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        for (List<class_1799> part : parts()) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        for (List<class_1799> part : parts()) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    /** getMainHandStack */
    public class_1799 method_7391() {
        return field_7547.get(field_7545);
    }

    /** count: how many of the item it holds. */
    public int method_18861(class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < method_5439(); slot++) {
            if (method_5438(slot).method_31574(item)) count += method_5438(slot).method_7947();
        }
        return count;
    }

    /** insertStack: onto stacks of the same kind, then into empty main slots; what is left stays in the stack. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            class_1799 held = field_7547.get(slot);
            if (!held.method_7960() && class_1799.method_31577(held, stack) && held.method_7947() < held.method_7914()) {
                int moved = Math.min(stack.method_7947(), held.method_7914() - held.method_7947());
                held.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            if (field_7547.get(slot).method_7960()) {
                field_7547.set(slot, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }

}
