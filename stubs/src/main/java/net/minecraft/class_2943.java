// Stand-in for Minecraft's TrackedDataHandlerRegistry (intermediary class_2943): the kinds of tracked values.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public final class class_2943 {
    /** OPTIONAL_UUID: a flag, then the id when present. */
    public static final class_2941<Optional<UUID>> field_13313 = () -> class_9139.method_56438((value, buf) -> {
        buf.writeBoolean(value.isPresent());
        value.ifPresent(buf::method_10797);
    }, buf -> buf.readBoolean() ? Optional.of(buf.method_10790()) : Optional.empty());

    private class_2943() {
    }
}
