/*
 * Keeps recent click times per player id and kicks a player whose clicks pass a one-second limit
 * or a shorter burst limit. recordClick trims expired times, adds the current one and checks both
 * limits while holding that player's deque lock, and burstCount counts back from the newest time.
 */
package dev.mapselect.game;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class AutoclickerGuard {
	private static final long WINDOW_MS = 1000L;
	private static final long BURST_WINDOW_MS = 300L;
	private static final int MAX_CLICKS_PER_WINDOW = 48;
	private static final int MAX_CLICKS_PER_BURST = 20;
	private static final Map<UUID, ArrayDeque<Long>> clickWindows = new ConcurrentHashMap<>();

	private AutoclickerGuard() {
	}

	public static boolean recordClick(class_3222 player) {
		if (player == null || player.method_7337() || player.method_7325()) {
			return false;
		}
		long now = System.currentTimeMillis();
		ArrayDeque<Long> clicks = clickWindows.computeIfAbsent(player.method_5667(), id -> new ArrayDeque<>());
		boolean kicked;
		synchronized (clicks) {
			// Times are appended in order, so expired ones sit at the front; a click exactly 1000
			// ms old is kept because the test is strict.
			while (!clicks.isEmpty() && now - clicks.peekFirst() > WINDOW_MS) {
				clicks.removeFirst();
			}
			clicks.addLast(now);
			// For example, 20 clicks within the last 300 ms trip the burst limit even though the
			// one-second count stays below 48.
			kicked = clicks.size() >= MAX_CLICKS_PER_WINDOW || burstCount(clicks, now) >= MAX_CLICKS_PER_BURST;
		}
		if (kicked) {
			// Removing the entry discards this player's history, so a later click starts a fresh
			// deque.
			clickWindows.remove(player.method_5667());
			player.field_13987.method_52396(class_2561.method_43470("Kicked for using an auto clicker."));
		}
		return kicked;
	}

	private static int burstCount(ArrayDeque<Long> clicks, long now) {
		int count = 0;
		Iterator<Long> iterator = clicks.descendingIterator();
		while (iterator.hasNext()) {
			long click = iterator.next();
			// The walk goes newest first, so the first click older than 300 ms ends the count.
			if (now - click > BURST_WINDOW_MS) {
				break;
			}
			count++;
		}
		return count;
	}
}
