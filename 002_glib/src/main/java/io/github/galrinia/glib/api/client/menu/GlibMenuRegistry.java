package io.github.galrinia.glib.api.client.menu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * The entries of the root G'Lib menu. Each opens a screen built from the menu as its parent. The
 * menu lists them by ascending order, and entries of equal order as they were registered.
 */
public final class GlibMenuRegistry {
    /** The fabric.mod.json entrypoint key under which mods list their GlibMenuContributor. */
    public static final String CONTRIBUTOR_ENTRYPOINT = "glib:menu";
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private GlibMenuRegistry() {
    }

    public static void register(String id, class_2561 label, int accent, int order,
                                Function<class_437, class_437> factory) {
        ENTRIES.add(new Entry(id, label, accent, order, factory));
    }

    /** Creates every mod's menu contributor and lets it register its entries. */
    public static void loadContributors() {
        FabricLoader.getInstance().getEntrypoints(CONTRIBUTOR_ENTRYPOINT, GlibMenuContributor.class)
                .forEach(GlibMenuContributor::register);
    }

    /** The entries in menu order. */
    public static List<Entry> entries() {
        return ENTRIES.stream().sorted(Comparator.comparingInt(Entry::order)).toList();
    }

    public record Entry(String id, class_2561 label, int accent, int order, Function<class_437, class_437> factory) {
    }
}
