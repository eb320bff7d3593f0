// Stand-in for YACL's OptionDescription: the text (and image) that describes an option. of(text) is a description of
// that text alone.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;

public interface OptionDescription {
    class_2561 text();

    CompletableFuture<Optional<ImageRenderer>> image();

    static OptionDescription of(class_2561 text) {
        return new OptionDescription() {
            @Override
            public class_2561 text() {
                return text;
            }

            @Override
            public CompletableFuture<Optional<ImageRenderer>> image() {
                return CompletableFuture.completedFuture(Optional.empty());
            }
        };
    }
}
