/*
 * Signals a diaphanous use request under gexpress:diaphanous_use. The record has no fields, and
 * its codec writes nothing.
 */
package dev.mapselect.network.role.sovereign;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Diaphanous kullanım tuşu.
 */
public record DiaphanousUsePayload() implements class_8710 {
    public static final class_8710.class_9154<DiaphanousUsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "diaphanous_use"));
    /**
     * This codec ignores the buffer and decodes every packet to this one shared instance.
     */
    public static final class_9139<class_2540, DiaphanousUsePayload> CODEC = class_9139.method_56431(new DiaphanousUsePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
