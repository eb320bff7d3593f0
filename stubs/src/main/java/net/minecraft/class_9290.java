// Stand-in for Minecraft's LoreComponent (intermediary class_9290): the lines of text under an item's name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9290(List<class_2561> comp_2400) {
    /** PACKET_CODEC: a count, then each line as plain text. */
    public static final class_9139<class_9129, class_9290> field_49341 = class_9139.method_56438((lore, buf) -> {
        buf.method_10804(lore.comp_2400.size());
        lore.comp_2400.forEach(line -> buf.method_10814(line.getString()));
    }, buf -> {
        int size = buf.method_10816();
        if (size > 256) throw new IllegalArgumentException("Too many lore lines: " + size);
        List<class_2561> lines = new ArrayList<>();
        for (int i = 0; i < size; i++) lines.add(class_2561.method_43470(buf.method_19772()));
        return new class_9290(lines);
    });

    public class_9290 {
        comp_2400 = List.copyOf(comp_2400);
    }

    /** lines */
    public List<class_2561> comp_2400() {
        return comp_2400;
    }
}
