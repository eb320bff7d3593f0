/*
 * Defines an empty network message under the id gexpress:axiom_edit_refresh; it carries no fields,
 * so its arrival alone is the signal.
 */
package dev.mapselect.network.axiom;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AxiomEditRefreshPayload() implements class_8710 {
    public static final class_8710.class_9154<AxiomEditRefreshPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "axiom_edit_refresh"));
    /**
     * The codec writes no bytes and decodes to a fresh instance, so the two sides have no field
     * order to keep in step.
     */
    public static final class_9139<class_2540, AxiomEditRefreshPayload> CODEC = class_9139.method_56438((value, buf) -> {}, buf -> new AxiomEditRefreshPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
