/*
 * Marks an altruist use with no data at all; the ID built from "gexpress" and "altruist_use" is
 * the only content.
 */
package dev.mapselect.network.role.altruist;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AltruistUsePayload() implements class_8710 {
    public static final class_9154<AltruistUsePayload> ID = new class_9154(class_2960.method_60655("gexpress", "altruist_use"));
    /**
     * Nothing is written and the reader returns a new instance, so no data follows the ID.
     */
    public static final class_9139<class_2540, AltruistUsePayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> {
        return new AltruistUsePayload();
    });

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
