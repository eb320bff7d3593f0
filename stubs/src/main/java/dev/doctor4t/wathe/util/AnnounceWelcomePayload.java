// Stand-in for the game mod's welcome payload: at a round's start, which role announcement a player sees, and how
// many killers and innocents the round has.
package dev.doctor4t.wathe.util;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record AnnounceWelcomePayload(int role, int killers, int targets) implements class_8710 {
    public static final class_8710.class_9154<AnnounceWelcomePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("wathe", "announce_welcome"));
    public static final class_9139<class_2540, AnnounceWelcomePayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_10804(value.role());
        buf.method_10804(value.killers());
        buf.method_10804(value.targets());
    }, buf -> new AnnounceWelcomePayload(buf.method_10816(), buf.method_10816(), buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
