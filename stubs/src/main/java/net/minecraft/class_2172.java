// Stand-in for Minecraft's CommandSource (intermediary class_2172): the suggestion helpers of commands.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    /** suggestMatching */
    static CompletableFuture<Suggestions> method_9253(String[] candidates, SuggestionsBuilder builder) {
        return method_9265(List.of(candidates), builder);
    }

    /** suggestMatching: the candidates that start with what was typed, ignoring case. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String candidate : candidates) {
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(candidate);
        }
        return builder.buildFuture();
    }
}
