// Stand-in for Minecraft's DamageSource (intermediary class_1282): what did damage, and who.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    /** The source of damage with no attacker. */
    public static final class_1282 field_5849 = new class_1282(null);
    @Nullable
    private final class_1297 attacker;

    public class_1282(@Nullable class_1297 attacker) {
        this.attacker = attacker;
    }

    /** getAttacker */
    @Nullable
    public class_1297 method_5529() {
        return attacker;
    }
}
