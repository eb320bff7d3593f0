/*
 * Carries a bug-report listing: a status, a status message, a moderation flag and a list of report
 * entries. The compact constructors pass every string through clean, using the same caps the codec
 * later writes and reads with, and copy the list, so an instance built anywhere holds bounded
 * text. The codec writes the header and then each entry's twelve strings in a fixed order that
 * decoding must mirror exactly.
 */
package dev.mapselect.network.bugreport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BugReportListPayload(String status, String statusMessage, boolean canModerate,
                                   List<Entry> reports) implements class_8710 {
    public static final class_8710.class_9154<BugReportListPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("gexpress", "bug_report_list"));
    public static final class_9139<class_2540, BugReportListPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        buf.method_10788(payload.status(), 32);
        buf.method_10788(payload.statusMessage(), 256);
        buf.method_52964(payload.canModerate());
        // The list size goes out before the entries so the decoder knows how many to read back.
        buf.method_53002(payload.reports().size());
        for (Entry report : payload.reports()) {
            buf.method_10788(report.id(), 48);
            buf.method_10788(report.status(), 32);
            buf.method_10788(report.category(), 64);
            buf.method_10788(report.title(), 160);
            buf.method_10788(report.description(), 600);
            buf.method_10788(report.reporterName(), 64);
            buf.method_10788(report.serverName(), 64);
            buf.method_10788(report.modVersion(), 64);
            buf.method_10788(report.minecraftVersion(), 32);
            buf.method_10788(report.createdAt(), 64);
            buf.method_10788(report.updatedAt(), 64);
            buf.method_10788(report.discordUrl(), 256);
        }
    }, buf -> {
        String status = buf.method_10800(32);
        String message = buf.method_10800(256);
        boolean canModerate = buf.readBoolean();
        // A negative count read from the buffer is treated as zero, so the loop below runs no
        // times.
        int size = Math.max(0, buf.readInt());
        // Initial capacity is bounded by the bytes left, so a claimed size of 1,000,000 with 200
        // readable bytes preallocates room for 200 entries rather than a million.
        ArrayList<Entry> reports = new ArrayList<Entry>(Math.min(size, buf.readableBytes()));
        for (int i = 0; i < size; ++i) {
            // Java evaluates constructor arguments left to right, so these reads happen in the
            // order the encoder wrote the fields; reordering either side would shift every later
            // field.
            reports.add(new Entry(buf.method_10800(48), buf.method_10800(32), buf.method_10800(64),
                    buf.method_10800(160), buf.method_10800(600), buf.method_10800(64),
                    buf.method_10800(64), buf.method_10800(64), buf.method_10800(32),
                    buf.method_10800(64), buf.method_10800(64), buf.method_10800(256)));
        }
        return new BugReportListPayload(status, message, canModerate, reports);
    });

    public BugReportListPayload {
        status = BugReportListPayload.clean(status, 32);
        statusMessage = BugReportListPayload.clean(statusMessage, 256);
        // A null list becomes empty; otherwise List.copyOf makes an unmodifiable copy, which
        // throws if any entry is null.
        reports = reports == null ? List.of() : List.copyOf(reports);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Null becomes empty, surrounding whitespace is removed, and longer text is cut to max
     * characters, e.g. a 40-character status keeps its first 32.
     */
    private static String clean(String value, int max) {
        String cleaned = value == null ? "" : value.trim();
        return cleaned.length() <= max ? cleaned : cleaned.substring(0, max);
    }

    public record Entry(String id, String status, String category, String title, String description,
                        String reporterName, String serverName, String modVersion, String minecraftVersion,
                        String createdAt, String updatedAt, String discordUrl) {
        /**
         * Each cap here equals the one the codec uses for that field, so an encoded entry never
         * carries longer text than the decoder accepts.
         */
        public Entry {
            id = BugReportListPayload.clean(id, 48);
            status = BugReportListPayload.clean(status, 32);
            category = BugReportListPayload.clean(category, 64);
            title = BugReportListPayload.clean(title, 160);
            description = BugReportListPayload.clean(description, 600);
            reporterName = BugReportListPayload.clean(reporterName, 64);
            serverName = BugReportListPayload.clean(serverName, 64);
            modVersion = BugReportListPayload.clean(modVersion, 64);
            minecraftVersion = BugReportListPayload.clean(minecraftVersion, 32);
            createdAt = BugReportListPayload.clean(createdAt, 64);
            updatedAt = BugReportListPayload.clean(updatedAt, 64);
            discordUrl = BugReportListPayload.clean(discordUrl, 256);
        }
    }
}
