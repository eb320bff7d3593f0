/*
 * Carries a new bug report from the sender: a category capped at 64 characters and a message
 * capped at 4000, written and read in that order.
 */
package dev.mapselect.network.bugreport;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BugReportSubmitPayload(String category, String message) implements class_8710 {
    public static final class_8710.class_9154<BugReportSubmitPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("gexpress", "bug_report_submit"));
    public static final class_9139<class_2540, BugReportSubmitPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10788(payload.category(), 64);
                buf.method_10788(payload.message(), 4000);
            },
            buf -> new BugReportSubmitPayload(buf.method_10800(64), buf.method_10800(4000))
    );

    /**
     * Both fields are cleaned at construction, so decoded and locally built instances alike hold
     * trimmed, non-null text within the codec caps.
     */
    public BugReportSubmitPayload {
        category = BugReportSubmitPayload.clean(category, 64);
        message = BugReportSubmitPayload.clean(message, 4000);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Null becomes empty; e.g. a 4,100-character message is trimmed and then cut to its first 4000
     * characters.
     */
    private static String clean(String value, int max) {
        String cleaned = value == null ? "" : value.trim();
        return cleaned.length() <= max ? cleaned : cleaned.substring(0, max);
    }
}
