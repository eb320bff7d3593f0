/*
 * Requests a bug-report listing filtered by a status string, sent as a single string capped at 32
 * characters.
 */
package dev.mapselect.network.bugreport;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BugReportListRequestPayload(String status) implements class_8710 {
    public static final class_8710.class_9154<BugReportListRequestPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("gexpress", "bug_report_list_request"));
    public static final class_9139<class_2540, BugReportListRequestPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10788(payload.status(), 32),
            buf -> new BugReportListRequestPayload(buf.method_10800(32))
    );

    public BugReportListRequestPayload {
        status = BugReportListRequestPayload.clean(status, 32);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static String clean(String value, int max) {
        // Unlike the other clean methods, null or blank input defaults to "open" and text is
        // lowercased, so " Closed " becomes "closed" and "   " becomes "open".
        String cleaned = value == null ? "open" : value.trim().toLowerCase();
        if (cleaned.isBlank()) {
            cleaned = "open";
        }
        // Truncation comes after lowercasing, so the 32-character cap applies to the final form.
        return cleaned.length() <= max ? cleaned : cleaned.substring(0, max);
    }
}
