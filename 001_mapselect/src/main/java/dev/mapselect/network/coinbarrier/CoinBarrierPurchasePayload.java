/*
 * Carries only a block position under the id coin_barrier_purchase; the codec writes that position
 * and reads it back as the sole field.
 */
package dev.mapselect.network.coinbarrier;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * With no compact constructor, pos is stored exactly as given, null included.
 */
public record CoinBarrierPurchasePayload(class_2338 pos) implements class_8710 {
    public static final class_8710.class_9154<CoinBarrierPurchasePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "coin_barrier_purchase"));
    public static final class_9139<class_2540, CoinBarrierPurchasePayload> CODEC = class_9139.method_56438((value, buf) -> buf.method_10807(value.pos()), buf -> new CoinBarrierPurchasePayload(buf.method_10811()));

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
