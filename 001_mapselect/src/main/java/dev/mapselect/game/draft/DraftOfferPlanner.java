/*
 * Pure helpers for a draft: they check whether an alignment may be offered or applied given
 * reservations, and they pick a weighted random set of candidates. Selection deduplicates
 * candidates by key and draws without replacement until the unique pool runs out. It then draws
 * with replacement to reach the requested count. All randomness comes from the caller's nextInt,
 * so a fixed function gives repeatable picks.
 */
package dev.mapselect.game.draft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import java.util.function.ToIntFunction;

final class DraftOfferPlanner {
    private DraftOfferPlanner() {}

    /**
     * A candidate may be offered if it matches the current alignment or any reserved future one; a
     * null reservation list allows only the current one.
     */
    static <T> boolean canOfferAlignment(T current, T candidate, Iterable<T> futureReserved) {
        if (Objects.equals(current, candidate)) return true;
        if (futureReserved == null) return false;
        for (T future : futureReserved) {
            if (Objects.equals(candidate, future)) return true;
        }
        return false;
    }

    /**
     * The swap callback runs only when reserved and selected differ, so its side effect is
     * attempted only on a real mismatch.
     */
    static <T> boolean canApplyAlignment(T reserved, T selected, BooleanSupplier swapReservation) {
        return Objects.equals(reserved, selected) || swapReservation != null && swapReservation.getAsBoolean();
    }

    static <T> List<T> select(List<T> candidates, int count, Function<T, String> key, ToIntFunction<T> weight, IntUnaryOperator nextInt) {
        if (candidates == null || candidates.isEmpty() || count <= 0) return List.of();
        Map<String, T> distinct = new LinkedHashMap<>();
        for (T candidate : candidates) {
            if (candidate == null) continue;
            String candidateKey = key.apply(candidate);
            if (candidateKey == null || candidateKey.isBlank()) continue;
            // The first candidate for each key wins, in input order.
            distinct.putIfAbsent(candidateKey, candidate);
        }
        if (distinct.isEmpty()) return List.of();

        List<T> choices = new ArrayList<>(count);
        List<T> uniquePool = new ArrayList<>(distinct.values());
        while (!uniquePool.isEmpty() && choices.size() < count) {
            T selected = removeWeighted(uniquePool, weight, nextInt);
            if (selected == null) break;
            choices.add(selected);
        }

        // The second phase repeats picks from every distinct value: two distinct candidates with
        // count 3 give each once, then one repeat.
        List<T> repeatPool = List.copyOf(distinct.values());
        while (choices.size() < count) {
            T selected = weighted(repeatPool, weight, nextInt);
            if (selected == null) break;
            choices.add(selected);
        }
        return List.copyOf(choices);
    }

    private static <T> T removeWeighted(List<T> values, ToIntFunction<T> weight, IntUnaryOperator nextInt) {
        T selected = weighted(values, weight, nextInt);
        if (selected != null) values.remove(selected);
        return selected;
    }

    private static <T> T weighted(List<T> values, ToIntFunction<T> weight, IntUnaryOperator nextInt) {
        if (values == null || values.isEmpty()) return null;
        int totalWeight = 0;
        for (T value : values) totalWeight += Math.max(1, weight.applyAsInt(value));
        // Weights below 1 count as 1, and floorMod keeps any nextInt result in range. With A=3 and
        // B=0 the total is 4: rolls 0 to 2 pick A, 3 picks B, and -1 maps to 3.
        int roll = Math.floorMod(nextInt.applyAsInt(totalWeight), totalWeight);
        for (T value : values) {
            roll -= Math.max(1, weight.applyAsInt(value));
            if (roll < 0) return value;
        }
        return values.getLast();
    }
}
