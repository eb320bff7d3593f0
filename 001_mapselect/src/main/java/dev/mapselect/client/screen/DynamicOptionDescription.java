/*
 * Provides a YACL option description whose text is rebuilt from a supplier on every text() call,
 * so changing state appears without rebuilding the option. Lines are joined into one component
 * with newline separators, and no image is ever supplied.
 */
package dev.mapselect.client.screen;

import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.gui.image.ImageRenderer;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_5244;
import net.minecraft.class_5250;

/**
 * OptionDescription with lines read at draw time (not captured at build time).
 */
public final class DynamicOptionDescription implements OptionDescription {
    private final Supplier<List<class_2561>> lines;

    private DynamicOptionDescription(Supplier<List<class_2561>> lines) {
        this.lines = lines;
    }

    public static DynamicOptionDescription of(Supplier<List<class_2561>> lines) {
        return new DynamicOptionDescription(lines);
    }

    @Override
    public class_2561 text() {
        List<class_2561> current = lines.get();
        // A null or empty list yields class_5244.field_39003 instead of an empty component.
        if (current == null || current.isEmpty()) {
            return class_5244.field_39003;
        }
        class_5250 out = class_2561.method_43473();
        for (int i = 0; i < current.size(); i++) {
            // Separators go only between lines, so three lines produce two breaks and no trailing
            // newline.
            if (i > 0) {
                out.method_10852(class_2561.method_43470("\n"));
            }
            out.method_10852(current.get(i));
        }
        return out;
    }

    @Override
    public CompletableFuture<Optional<ImageRenderer>> image() {
        // Returns an already completed future holding no image, so callers never wait and nothing
        // is drawn.
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
