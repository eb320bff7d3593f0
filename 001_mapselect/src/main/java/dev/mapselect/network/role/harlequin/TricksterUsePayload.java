/*
 * Sends a Trickster use request with no fields under the "trickster_shuffle" path; its codec
 * writes and reads nothing, so receiving the ID is the whole message.
 */
package dev.mapselect.network.role.harlequin;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record TricksterUsePayload() implements class_8710 {
    public static final class_8710.class_9154<TricksterUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "trickster_shuffle"));
    public static final class_9139<class_2540, TricksterUsePayload> CODEC = class_9139.method_56438((payload, buf) -> {
    }, buf -> new TricksterUsePayload());

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
