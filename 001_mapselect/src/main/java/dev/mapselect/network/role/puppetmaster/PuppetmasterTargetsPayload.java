/*
 * Lists selectable targets as UUID-name pairs in one payload: a count, then each id followed by
 * its name with a 64-character limit, read back in the same order into an immutable list.
 */
package dev.mapselect.network.role.puppetmaster;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PuppetmasterTargetsPayload(List<PuppetmasterTargetsPayload.Entry> targets) implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterTargetsPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_targets"));
	public static final class_9139<class_2540, PuppetmasterTargetsPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_53002(payload.targets().size());
			for (Entry entry : payload.targets()) {
				buf.method_10797(entry.id());
				// The reader passes the same 64 limit, so the two sides must be changed together.
				buf.method_10788(entry.name(), 64);
			}
		},
		buf -> {
			int size = Math.max(0, buf.readInt());
			// Capacity is bounded by the readable bytes, so a claimed count of 1000000 with 40
			// bytes left allocates room for 40; the loop still attempts all size entries.
			List<Entry> entries = new ArrayList<>(Math.min(size, buf.readableBytes()));
			for (int i = 0; i < size; i++) {
				entries.add(new Entry(buf.method_10790(), buf.method_10800(64)));
			}
			return new PuppetmasterTargetsPayload(entries);
		}
	);

	public PuppetmasterTargetsPayload {
		// Null becomes an empty list; otherwise an immutable copy, which rejects null entries.
		targets = targets == null ? List.of() : List.copyOf(targets);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	public record Entry(UUID id, String name) {
	}
}
