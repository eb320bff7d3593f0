/*
 * A subclass of class_2488 that adds nothing and passes its settings straight through.
 */
package dev.mapselect.block;

import net.minecraft.class_2488;
import net.minecraft.class_4970;

public class SandLayerBlock extends class_2488
{
    public SandLayerBlock(class_4970.class_2251 settings)
    {
        super(settings);
    }
}
