package dev.mapselect.client.screen;

import dev.isxander.yacl3.api.Option;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Which options a category builds but the editor leaves off its pages, such as settings the player
 * may not change. A hidden option given search aliases keeps its row, so it can still be found.
 */
final class OptionVisibility {
    private static final Map<Option<?>, List<String>> HIDDEN = Collections.synchronizedMap(new WeakHashMap<>());

    private OptionVisibility() {
    }

    static <O extends Option<?>> O hide(O option, String... searchAliases) {
        HIDDEN.put(option, List.of(searchAliases));
        return option;
    }

    static boolean isHidden(Option<?> option) {
        return HIDDEN.containsKey(option);
    }

    static boolean hasSearchAlias(Option<?> option) {
        List<String> aliases = HIDDEN.get(option);
        return aliases != null && aliases.stream().anyMatch(alias -> !alias.isBlank());
    }
}
