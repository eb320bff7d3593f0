/*
 * Reports one skin case outcome (three string IDs, an unlock flag and a refund count) in a payload
 * with the "gexpress" / "skin_case_result" ID, and normalizes its fields on every construction.
 */
package dev.mapselect.network.progression;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SkinCaseResultPayload(String caseId, String typeId, String skinId, boolean newUnlock,
        int duplicateRefund) implements class_8710 {
    public static final class_9154<SkinCaseResultPayload> ID = new class_9154(class_2960.method_60655("gexpress", "skin_case_result"));
    /**
     * Write order is caseId, typeId, skinId, newUnlock, duplicateRefund; the reader below must
     * consume fields in exactly this order.
     */
    public static final class_9139<class_2540, SkinCaseResultPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_10814(payload.caseId());
        buf.method_10814(payload.typeId());
        buf.method_10814(payload.skinId());
        buf.method_52964(payload.newUnlock());
        buf.method_53002(payload.duplicateRefund());
    }, buf -> {
        // Java evaluates these arguments left to right, so the three method_19772 reads land in
        // caseId, typeId and skinId in the order they were written.
        return new SkinCaseResultPayload(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.readBoolean(), buf.readInt());
    });

    /**
     * Runs both for senders and for decoded payloads: a null ID becomes "", and a refund of -5
     * becomes 0, so readers never see null strings or negative refunds.
     */
    public SkinCaseResultPayload {
        caseId = caseId == null ? "" : caseId;
        typeId = typeId == null ? "" : typeId;
        skinId = skinId == null ? "" : skinId;
        duplicateRefund = Math.max(0, duplicateRefund);
    }

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
