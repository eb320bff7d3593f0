/*
 * Carries a draft turn, a choice index and an optional role ID under gexpress:draft_pick. Turn and
 * choice are not range-checked here.
 */
package dev.mapselect.network.game;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DraftPickPayload(int turn, int choice, class_2960 roleId) implements class_8710 {
    public static final class_8710.class_9154<DraftPickPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "draft_pick"));

    public static final class_9139<class_2540, DraftPickPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.turn());
                buf.method_10804(value.choice());
                // A presence flag goes before the role ID. The reader reads the flag first and
                // only then reads the ID, giving null when the flag is false.
                buf.method_52964(value.roleId() != null);
                if (value.roleId() != null) {
                    buf.method_10812(value.roleId());
                }
            },
            buf -> new DraftPickPayload(buf.method_10816(), buf.method_10816(),
                    buf.readBoolean() ? buf.method_10810() : null));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
