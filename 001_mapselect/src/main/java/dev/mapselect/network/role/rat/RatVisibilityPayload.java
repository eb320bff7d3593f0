/*
 * Sends the UUIDs held as invisibleRatIds, as a count followed by the ids; the reader caps the
 * count at 256 and the constructor stores an immutable copy, turning null into an empty list.
 */
package dev.mapselect.network.role.rat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RatVisibilityPayload(List<UUID> invisibleRatIds) implements class_8710 {
	public static final class_8710.class_9154<RatVisibilityPayload> ID =
		new class_8710.class_9154(class_2960.method_60655("gexpress", "rat_visibility"));

	public static final class_9139<class_2540, RatVisibilityPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_53002(payload.invisibleRatIds().size());
			for (UUID id : payload.invisibleRatIds()) buf.method_10797(id);
		},
		buf -> {
			// A negative count reads as zero and one above 256 as 256, e.g. 400 decodes only the
			// first 256 ids.
			int count = Math.max(0, Math.min(256, buf.readInt()));
			List<UUID> ids = new ArrayList<>(count);
			for (int index = 0; index < count; index++) ids.add(buf.method_10790());
			return new RatVisibilityPayload(ids);
		}
	);

	public RatVisibilityPayload {
		invisibleRatIds = invisibleRatIds == null ? List.of() : List.copyOf(invisibleRatIds);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
