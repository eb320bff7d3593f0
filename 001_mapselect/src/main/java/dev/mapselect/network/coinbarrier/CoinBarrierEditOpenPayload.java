/*
 * Carries a block position, an integer price and a title under the id coin_barrier_edit_open; the
 * codec writes position, price, then the title with a cap of 64, and decodes in that same order.
 */
package dev.mapselect.network.coinbarrier;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CoinBarrierEditOpenPayload(class_2338 pos, int price, String title) implements class_8710 {
    public static final class_8710.class_9154<CoinBarrierEditOpenPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "coin_barrier_edit_open"));
    public static final class_9139<class_2540, CoinBarrierEditOpenPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_10807(value.pos());
        buf.method_53002(value.price());
        buf.method_10788(value.title(), 64);
    }, buf -> new CoinBarrierEditOpenPayload(buf.method_10811(), buf.readInt(), buf.method_10800(64)));

    public CoinBarrierEditOpenPayload {
        // Only null is replaced with an empty string; the title is not trimmed or shortened here,
        // and the price is passed through unchanged.
        title = title == null ? "" : title;
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
