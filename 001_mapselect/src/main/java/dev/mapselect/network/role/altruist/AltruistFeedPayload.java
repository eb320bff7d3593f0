/*
 * Carries one text line in a payload with the "gexpress" / "altruist_feed" ID, and the writer and
 * reader both cap the line at 160.
 */
package dev.mapselect.network.role.altruist;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AltruistFeedPayload(String line) implements class_8710 {
    public static final class_9154<AltruistFeedPayload> ID = new class_9154(class_2960.method_60655("gexpress", "altruist_feed"));
    public static final class_9139<class_2540, AltruistFeedPayload> CODEC = class_9139.method_56438((payload, buf) -> {
        // The same 160 limit is passed to method_10800 on read, so the two ends agree on the
        // largest string allowed.
        buf.method_10788(payload.line(), 160);
    }, buf -> {
        return new AltruistFeedPayload(buf.method_10800(160));
    });

    /**
     * A null line becomes "" here, so the writer never receives null.
     */
    public AltruistFeedPayload {
        line = line == null ? "" : line;
    }

    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
