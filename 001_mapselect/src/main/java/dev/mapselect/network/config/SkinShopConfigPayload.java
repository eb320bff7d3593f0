/*
 * Carries a JSON document as one string under gexpress:skin_shop_config. The compact constructor
 * turns a null json into "{}", so the writer always has a string to send.
 */
package dev.mapselect.network.config;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SkinShopConfigPayload(String json) implements class_8710 {
    /**
     * The same 262,144 cap is passed to both the write call and the read call, so the two
     * directions accept the same lengths.
     */
    private static final int MAX_JSON_LENGTH = 262_144;

    public static final class_8710.class_9154<SkinShopConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "skin_shop_config"));

    public static final class_9139<class_2540, SkinShopConfigPayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10788(value.json(), MAX_JSON_LENGTH),
            buf -> new SkinShopConfigPayload(buf.method_10800(MAX_JSON_LENGTH))
    );

    public SkinShopConfigPayload {
        json = json == null ? "{}" : json;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
