/*
 * Signals an altruist termination with no data at all: the ID built from "gexpress" and
 * "altruist_terminate" is the whole message.
 */
package dev.mapselect.network.role.altruist;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AltruistTerminatePayload() implements class_8710 {
    public static final class_9154<AltruistTerminatePayload> ID = new class_9154(class_2960.method_60655("gexpress", "altruist_terminate"));
    /**
     * The writer writes nothing and the reader builds a new empty record, so no bytes follow the
     * ID.
     */
    public static final class_9139<class_2540, AltruistTerminatePayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> {
        return new AltruistTerminatePayload();
    });

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
