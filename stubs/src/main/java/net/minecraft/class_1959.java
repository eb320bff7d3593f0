// Stand-in for Minecraft's Biome (intermediary class_1959): the stand-in's worlds are one plains biome, where it rains.
package net.minecraft;

public class class_1959 {
    /** hasPrecipitation */
    public boolean method_48163() {
        return true;
    }

    /** getPrecipitation */
    public class_1963 method_48162(class_2338 pos) {
        return class_1963.field_9382;
    }

    /** Precipitation */
    public enum class_1963 {
        /** RAIN */
        field_9382
    }
}
