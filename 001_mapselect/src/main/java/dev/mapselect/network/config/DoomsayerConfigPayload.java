/*
 * Carries two settings, a guess count and whether a wrong guess is fatal, as a payload under the
 * gexpress:doomsayer_config ID. The codec writes the count and then the flag, and the reader takes
 * them in the same order, so both lambdas must change together.
 */
package dev.mapselect.network.config;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record DoomsayerConfigPayload(int guessesToWin, boolean diesOnWrongGuess) implements class_8710 {
    public static final class_8710.class_9154<DoomsayerConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "doomsayer_config"));

    public static final class_9139<class_2540, DoomsayerConfigPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.guessesToWin());
                buf.method_52964(value.diesOnWrongGuess());
            },
            buf -> new DoomsayerConfigPayload(buf.method_10816(), buf.readBoolean())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
