/*
 * Defines a message with no fields under the id gexpress:vulture_release, so its arrival alone
 * carries meaning.
 */
package dev.mapselect.network.role.pelican;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record VultureReleasePayload() implements class_8710 {
    public static final class_8710.class_9154<VultureReleasePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "vulture_release"));
    /**
     * The writer emits no bytes and the reader ignores the buffer, returning a new empty record
     * each time.
     */
    public static final class_9139<class_2540, VultureReleasePayload> CODEC = class_9139.method_56438((value, buf) -> {
    }, buf -> new VultureReleasePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
