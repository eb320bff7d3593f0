/*
 * Carries five conversation settings under the gexpress:task_config ID: an on/off flag and four
 * integers for chance, duration, radius and vertical tolerance. The record has no constructor
 * checks, so any int, including a negative one, arrives exactly as it was sent.
 */
package dev.mapselect.network.config;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record GexpressTaskConfigPayload(
        boolean conversationEnabled,
        int conversationChancePercent,
        int conversationDurationSeconds,
        int conversationRadiusBlocks,
        int conversationVerticalToleranceBlocks) implements class_8710 {
    public static final class_8710.class_9154<GexpressTaskConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "task_config"));

    /**
     * Writer and reader go field by field in declaration order, with each method_53002 write
     * matched by a readInt in the same slot. Adding a field means changing both lambdas and the
     * constructor call at the same position.
     */
    public static final class_9139<class_2540, GexpressTaskConfigPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_52964(value.conversationEnabled());
                buf.method_53002(value.conversationChancePercent());
                buf.method_53002(value.conversationDurationSeconds());
                buf.method_53002(value.conversationRadiusBlocks());
                buf.method_53002(value.conversationVerticalToleranceBlocks());
            },
            buf -> new GexpressTaskConfigPayload(
                    buf.readBoolean(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
