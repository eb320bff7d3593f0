/*
 * Describes the whole draft state for one receiver: the phase, the seat count, the receiver's seat
 * and the active seat, ticks left, up to three role choices, and the picks made so far. The codec
 * writes the scalars, then a counted list of choices, then a counted list of picks. The reader
 * clamps counts and values, and the compact constructor then normalizes everything again, dropping
 * null, invalid or duplicate entries. A seat value of -1 means none.
 */
package dev.mapselect.network.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DraftStatePayload(
        DraftStatePayload.Phase phase,
        int playerCount,
        int selfPosition,
        int activePosition,
        int remainingTicks,
        List<DraftStatePayload.RoleChoice> choices,
        List<DraftStatePayload.PickResult> picks) implements class_8710 {
    public static final class_8710.class_9154<DraftStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "draft_state"));

    public static final class_9139<class_2540, DraftStatePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10817(value.phase());
                buf.method_10804(value.playerCount());
                // Seats are sent plus one, so that -1 (no seat) goes out as 0, and the reader
                // subtracts one to restore it. For example, selfPosition 2 travels as 3.
                buf.method_10804(value.selfPosition() + 1);
                buf.method_10804(value.activePosition() + 1);
                buf.method_10804(value.remainingTicks());
                buf.method_10804(value.choices().size());
                for (RoleChoice choice : value.choices()) {
                    buf.method_10812(choice.roleId());
                    buf.method_10788(choice.displayName(), 96);
                    buf.method_53002(choice.color());
                    buf.method_10817(choice.alignment());
                }
                buf.method_10804(value.picks().size());
                for (PickResult pick : value.picks()) {
                    buf.method_10804(pick.position());
                    buf.method_10788(pick.displayName(), 96);
                    buf.method_53002(pick.color());
                    buf.method_52964(pick.randomSelection());
                }
            },
            buf -> {
                Phase phase = buf.method_10818(Phase.class);
                // Player count is clamped to 0..128 and remaining ticks to 0..1200 on read; for
                // example, a sent 5000 becomes 1200.
                int playerCount = Math.max(0, Math.min(128, buf.method_10816()));
                int self = buf.method_10816() - 1;
                int active = buf.method_10816() - 1;
                int remaining = Math.max(0, Math.min(1_200, buf.method_10816()));
                // Reads at most three choices, matching the cap that the compact constructor
                // applies.
                int choiceCount = Math.max(0, Math.min(3, buf.method_10816()));
                List<RoleChoice> choices = new ArrayList<>(choiceCount);
                for (int i = 0; i < choiceCount; i++) {
                    choices.add(new RoleChoice(
                            buf.method_10810(), buf.method_10800(96), buf.readInt(),
                            buf.method_10818(RoleAlignment.class)));
                }
                // The raw count is kept so that every sent pick is consumed from the buffer. Only
                // the first pickCount picks, capped at playerCount, are stored.
                int sentPicks = buf.method_10816();
                int pickCount = Math.max(0, Math.min(playerCount, sentPicks));
                List<PickResult> picks = new ArrayList<>(pickCount);
                for (int i = 0; i < sentPicks; i++) {
                    PickResult pick = new PickResult(buf.method_10816(), buf.method_10800(96), buf.readInt(),
                            buf.readBoolean());
                    if (i < pickCount) picks.add(pick);
                }
                return new DraftStatePayload(phase, playerCount, self, active, remaining, choices, picks);
            });

    public enum Phase { ORDER, PICK, FINISHING, CLOSED }

    /**
     * Alignment of a role choice; each constant carries a fixed label returned by label().
     */
    public enum RoleAlignment {
        CIVILIAN("Civilian"),
        NEUTRAL("Neutral"),
        KILLER("Killer");

        private final String label;

        RoleAlignment(String label) {
            this.label = label;
        }

        public String label() {
            return this.label;
        }
    }

    /**
     * A blank or null name falls back to a title built from the role ID path, or to "Unknown Role"
     * when there is no ID. A null alignment becomes CIVILIAN.
     */
    public record RoleChoice(class_2960 roleId, String displayName, int color, RoleAlignment alignment) {
        public RoleChoice {
            displayName = displayName == null || displayName.isBlank()
                    ? roleId == null ? "Unknown Role" : title(roleId.method_12832())
                    : displayName;
            // Keeps only the low 24 bits, e.g. 0xFF112233 becomes 0x112233.
            color &= 0x00FF_FFFF;
            alignment = alignment == null ? RoleAlignment.CIVILIAN : alignment;
        }

        /**
         * Underscores and hyphens become spaces, and the next character is upper-cased, while
         * other characters keep their case. For example, "night_watch-man" gives "Night Watch
         * Man".
         */
        private static String title(String path) {
            if (path == null || path.isBlank()) return "Unknown Role";

            StringBuilder out = new StringBuilder(path.length());
            boolean upper = true;
            for (int i = 0; i < path.length(); i++) {
                char c = path.charAt(i);
                if (c == '_' || c == '-') {
                    out.append(' ');
                    upper = true;
                } else {
                    out.append(upper ? Character.toUpperCase(c) : c);
                    upper = false;
                }
            }
            return out.toString();
        }
    }

    public record PickResult(int position, String displayName, int color, boolean randomSelection) {
        /**
         * Blank or null names become "Unknown Role", and the color is masked to 24 bits as in
         * RoleChoice.
         */
        public PickResult {
            displayName = displayName == null || displayName.isBlank() ? "Unknown Role" : displayName;
            color &= 0x00FF_FFFF;
        }
    }

    public DraftStatePayload {
        phase = phase == null ? Phase.CLOSED : phase;
        playerCount = Math.max(0, playerCount);
        // Seats are clamped to -1..playerCount-1, so with playerCount 0 both become -1.
        selfPosition = Math.max(-1, Math.min(playerCount - 1, selfPosition));
        activePosition = Math.max(-1, Math.min(playerCount - 1, activePosition));
        remainingTicks = Math.max(0, remainingTicks);

        if (choices == null || choices.isEmpty()) {
            choices = List.of();
        } else {
            // Skips null choices and choices with no role ID, stops after three, and stores an
            // immutable copy. Dropping null IDs here lets the writer send each roleId without a
            // presence flag.
            List<RoleChoice> normalized = new ArrayList<>(Math.min(3, choices.size()));
            for (RoleChoice choice : choices) {
                if (choice == null || choice.roleId() == null) continue;
                normalized.add(choice);
                if (normalized.size() == 3) break;
            }
            choices = List.copyOf(normalized);
        }

        if (picks == null || picks.isEmpty()) {
            picks = List.of();
        } else {
            List<PickResult> normalized = new ArrayList<>(Math.min(playerCount, picks.size()));
            // Keeps only the first pick for each seat in 0..playerCount-1. For example, of two
            // picks at seat 1 the earlier one is kept, and a pick at seat playerCount is dropped.
            boolean[] occupied = new boolean[playerCount];
            for (PickResult pick : picks) {
                if (pick == null || pick.position() < 0 || pick.position() >= playerCount) continue;
                if (occupied[pick.position()]) continue;
                occupied[pick.position()] = true;
                normalized.add(pick);
            }
            picks = List.copyOf(normalized);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
