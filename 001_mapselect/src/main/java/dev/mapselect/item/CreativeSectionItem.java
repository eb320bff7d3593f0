/*
 * Plain item type with no behaviour beyond the base item settings.
 */
package dev.mapselect.item;

import net.minecraft.class_1792;

public class CreativeSectionItem extends class_1792 {
    public CreativeSectionItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
