/*
 * Sends a Trickster dancing carts signal with no fields; nothing is written to the buffer, and
 * method_56479 returns ID, which lets the receiver tell this message apart.
 */
package dev.mapselect.network.role.harlequin;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TricksterDancingCartsPayload() implements class_8710 {
    public static final class_8710.class_9154<TricksterDancingCartsPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "trickster_dancing_carts"));
    public static final class_9139<class_2540, TricksterDancingCartsPayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> new TricksterDancingCartsPayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
