/*
 * Wraps one boolean under gexpress:fresh_air_ambience_state; the codec writes it with method_52964
 * and reads it back with readBoolean, so the wire form is that single value with no other fields.
 */
package dev.mapselect.network.game;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Syncs whether Fresh Air's outside ambience should be active for the receiving player.
 */
public record FreshAirAmbienceStatePayload(boolean playOutsideAmbience) implements class_8710 {
    public static final class_8710.class_9154<FreshAirAmbienceStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gexpress", "fresh_air_ambience_state"));

    public static final class_9139<class_2540, FreshAirAmbienceStatePayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_52964(value.playOutsideAmbience()),
            buf -> new FreshAirAmbienceStatePayload(buf.readBoolean()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
