/*
 * Carries a single boolean, canKillOwnBody, under the gexpress:puppetmaster_config ID.
 */
package dev.mapselect.network.config;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PuppetmasterConfigPayload(boolean canKillOwnBody) implements class_8710 {
    public static final class_8710.class_9154<PuppetmasterConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "puppetmaster_config"));

    /**
     * Built from one field codec, class_9135.field_48547, plus the record's accessor and
     * constructor, so the wire form is just that one value with no hand-written lambdas.
     */
    public static final class_9139<class_2540, PuppetmasterConfigPayload> CODEC = class_9139.method_56434(
            class_9135.field_48547, PuppetmasterConfigPayload::canKillOwnBody,
            PuppetmasterConfigPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
