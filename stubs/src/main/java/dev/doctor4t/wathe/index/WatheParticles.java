// Stand-in for the game mod's particles that the code names.
package dev.doctor4t.wathe.index;

import net.minecraft.class_2400;
import net.minecraft.class_2960;

public final class WatheParticles {
    public static final class_2400 SNOWFLAKE = new class_2400(class_2960.method_60655("wathe", "snowflake"));

    private WatheParticles() {
    }
}
