/*
 * Sends a list of hunts, each a UUID with a long end tick, as one payload: a count followed by
 * id-tick pairs. The constructor drops null hunts and hunts without an id before anything is
 * written.
 */
package dev.mapselect.network.role.rat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RatHuntPayload(List<RatHuntPayload.Hunt> hunts) implements class_8710 {
	public static final class_8710.class_9154<RatHuntPayload> ID =
		new class_8710.class_9154(class_2960.method_60655("gexpress", "rat_hunt"));

	public static final class_9139<class_2540, RatHuntPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_53002(payload.hunts().size());
			for (Hunt hunt : payload.hunts()) {
				buf.method_10797(hunt.ratId());
				buf.method_52974(hunt.endTick());
			}
		},
		buf -> {
			// The read count is clamped to 0..256, so a written count of 300 decodes only the
			// first 256 pairs and a negative one yields an empty list.
			int count = Math.max(0, Math.min(256, buf.readInt()));
			List<Hunt> hunts = new ArrayList<>(count);
			for (int index = 0; index < count; index++) {
				hunts.add(new Hunt(buf.method_10790(), buf.readLong()));
			}
			return new RatHuntPayload(hunts);
		}
	);

	public RatHuntPayload {
		hunts = hunts == null
			? List.of()
			: hunts.stream().filter(hunt -> hunt != null && hunt.ratId() != null).toList();
	}

	public static RatHuntPayload clear() {
		return new RatHuntPayload(List.of());
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	public record Hunt(UUID ratId, long endTick) {
	}
}
