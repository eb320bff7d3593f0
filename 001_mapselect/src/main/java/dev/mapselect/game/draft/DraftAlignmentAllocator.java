/*
 * Splits an ordered player list into killer, neutral and innocent alignments while rotating the
 * special ones. Killers come from last round's neutrals before innocents, and neutrals come from
 * last round's killers before any innocent not already picked as a killer. allocate checks the
 * requested counts against the player total and each source pool, fills both sets through take,
 * and maps everyone else to INNOCENT. A count that cannot be met yields a non-possible Allocation
 * with an empty map.
 */
package dev.mapselect.game.draft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class DraftAlignmentAllocator {
	private DraftAlignmentAllocator() {
	}

	enum Alignment {
		INNOCENT,
		NEUTRAL,
		KILLER
	}

	// Killers are drawn first from last round's neutrals, neutrals from last round's killers;
	// players without a previous special alignment fill any remaining slots.
	static <T> Allocation<T> allocate(List<T> orderedPlayers,
									  int totalKillers,
									  int totalNeutrals,
									  Function<T, Alignment> previousAlignment) {
		// Duplicates keep their first position, and a null list is treated as empty.
		var players = orderedPlayers == null ? List.<T>of() : new ArrayList<>(new LinkedHashSet<>(orderedPlayers));
		if (totalKillers < 0) totalKillers = 0;
		if (totalNeutrals < 0) totalNeutrals = 0;
		if (totalKillers + totalNeutrals > players.size()) return Allocation.impossible();

		var previousNeutrals = matching(players, previousAlignment, Alignment.NEUTRAL);
		var previousInnocents = matching(players, previousAlignment, Alignment.INNOCENT);
		var previousKillers = matching(players, previousAlignment, Alignment.KILLER);
		// Example: A was neutral, B and D innocent, C killer; asking for 2 killers and 1 neutral
		// passes both checks, killers become A then B, the neutral is C, and D stays innocent.
		if (totalKillers > previousNeutrals.size() + previousInnocents.size()
				|| totalNeutrals > previousKillers.size() + previousInnocents.size())
			return Allocation.impossible();

		var killers = take(previousNeutrals, previousInnocents, totalKillers, Set.of());
		// Passing killers as the blocked set stops an innocent already chosen as a killer from
		// also becoming neutral.
		var neutrals = take(previousKillers, previousInnocents, totalNeutrals, killers);
		if (killers.size() != totalKillers || neutrals.size() != totalNeutrals) return Allocation.impossible();

		var assignments = new LinkedHashMap<T, Alignment>();
		for (var player : players) {
			assignments.put(player, killers.contains(player)
					? Alignment.KILLER
					: neutrals.contains(player) ? Alignment.NEUTRAL : Alignment.INNOCENT);
		}
		// Map.copyOf returns an unmodifiable map whose iteration order need not follow the player
		// order.
		return new Allocation<>(Map.copyOf(assignments), true);
	}

	private static <T> List<T> matching(List<T> players,
										Function<T, Alignment> previousAlignment,
										Alignment required) {
		var result = new ArrayList<T>();
		for (var player : players) {
			// A null function or a null previous alignment counts as INNOCENT.
			var alignment = previousAlignment == null ? null : previousAlignment.apply(player);
			if ((alignment == null ? Alignment.INNOCENT : alignment) == required) result.add(player);
		}
		return result;
	}

	@SafeVarargs
	private static <T> Set<T> take(List<T> preferred,
								   List<T> fallback,
								   int needed,
								   Set<T>... blocked) {
		var selected = new LinkedHashSet<T>();
		addUntil(selected, preferred, needed, blocked);
		addUntil(selected, fallback, needed, blocked);
		return selected;
	}

	@SafeVarargs
	private static <T> void addUntil(Set<T> selected,
							List<T> candidates,
							int needed,
							Set<T>... blocked) {
		for (var candidate : candidates) {
			// Checked before each candidate, so the set never grows past needed, and a needed of
			// zero adds nothing.
			if (selected.size() >= needed) return;
			boolean blockedCandidate = false;
			for (var set : blocked) {
				if (set != null && set.contains(candidate)) {
					blockedCandidate = true;
					break;
				}
			}
			if (!blockedCandidate) selected.add(candidate);
		}
	}

	record Allocation<T>(Map<T, Alignment> assignments, boolean possible) {
		private static <T> Allocation<T> impossible() {
			return new Allocation<>(Map.of(), false);
		}
	}
}
