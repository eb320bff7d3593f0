// Stand-in for Minecraft's TagKey (intermediary class_6862): a named set of a registry's values. Its members are
// read, as in a data pack, from data/<namespace>/tags/<registry>/<path>.json on the class path ("values": ids).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    private static final Map<class_6862<?>, Set<String>> MEMBERS = new ConcurrentHashMap<>();

    /** of */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** Whether the value is in this tag, read from every tag file of that name. */
    boolean contains(class_2378<T> registry, T value) {
        class_2960 valueId = registry.method_10221(value);
        return valueId != null && MEMBERS.computeIfAbsent(this, class_6862::members).contains(valueId.toString());
    }

    /** The block tags read so far that hold the block: the stand-in learns of a tag when something asks about it. */
    @SuppressWarnings("unchecked")
    static Stream<class_6862<class_2248>> blockTagsHolding(class_2248 block) {
        return List.copyOf(MEMBERS.keySet()).stream().filter(tag -> tag.comp_326().equals(class_7924.field_41254))
                .map(tag -> (class_6862<class_2248>) tag).filter(tag -> tag.contains(class_7923.field_41175, block));
    }

    private Set<String> members() {
        String file = "data/" + comp_327.method_12836() + "/tags/" + comp_326.method_29177().method_12832() + "/" + comp_327.method_12832() + ".json";
        Set<String> members = new HashSet<>();
        try {
            Enumeration<URL> urls = class_6862.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                        members.add(class_2960.method_60654(value.getAsString()).toString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
    }
}
