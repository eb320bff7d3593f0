/*
 * Sends task progress and up to 16 player info lines under gexpress:snitch_progress. Each line
 * pairs a player UUID with a player name, a role name and a role color int. The encoder writes the
 * completed count, the required count, the show flag, the line count and then each line's fields.
 * The decoder reads them back in the same order.
 */
package dev.mapselect.network.role.snitch;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SnitchProgressPayload(
        int completedTasks,
        int requiredTasks,
        boolean showProgress,
        List<InfoLine> infoLines
) implements class_8710 {
    public static final class_8710.class_9154<SnitchProgressPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "snitch_progress"));
    public static final class_9139<class_2540, SnitchProgressPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_53002(payload.completedTasks());
                buf.method_53002(payload.requiredTasks());
                buf.method_52964(payload.showProgress());
                // At most 16 lines are sent. A list of 20 writes a count of 16 and only its first
                // 16 entries, so the count always matches the lines that follow.
                int lineCount = Math.min(16, payload.infoLines().size());
                buf.method_53002(lineCount);
                for (InfoLine line : payload.infoLines().subList(0, lineCount)) {
                    buf.method_10797(line.playerId());
                    buf.method_10814(line.playerName());
                    buf.method_10814(line.roleName());
                    buf.method_53002(line.roleColor());
                }
            },
            buf -> {
                int completed = buf.readInt();
                int required = buf.readInt();
                boolean showProgress = buf.readBoolean();
                // The received count is clamped into 0 to 16, so a negative value yields an empty
                // list.
                int count = Math.max(0, Math.min(16, buf.readInt()));
                List<InfoLine> lines = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    lines.add(new InfoLine(
                            buf.method_10790(),
                            buf.method_10800(64),
                            buf.method_10800(64),
                            buf.readInt()
                    ));
                }
                return new SnitchProgressPayload(completed, required, showProgress, lines);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * One row of player info. Its fields are written and read in this component order.
     */
    public record InfoLine(UUID playerId, String playerName, String roleName, int roleColor) {
    }
}
