/*
 * Sends the mafia member UUIDs and a color. They are encoded as a count, then that many UUIDs,
 * then the color int. The compact constructor turns null into an empty list and keeps an immutable
 * copy.
 */
package dev.mapselect.network.role.mafia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MafiaStatePayload(List<UUID> memberIds, int color) implements class_8710 {
	public static final class_8710.class_9154<MafiaStatePayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("gexpress", "mafia_state"));

	public static final class_9139<class_2540, MafiaStatePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_53002(payload.memberIds().size());
			for (UUID id : payload.memberIds()) {
				buf.method_10797(id);
			}
			buf.method_53002(payload.color());
		},
		buf -> {
			// A negative count from the buffer is treated as zero, so the loop reads no UUIDs.
			int size = Math.max(0, buf.readInt());
			List<UUID> ids = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				ids.add(buf.method_10790());
			}
			return new MafiaStatePayload(ids, buf.readInt());
		}
	);

	public MafiaStatePayload {
		// List.copyOf throws on null elements, so every member id must be non-null.
		memberIds = memberIds == null ? List.of() : List.copyOf(memberIds);
	}

	public MafiaStatePayload(List<UUID> memberIds) {
		// Callers that give no color get grey, 0x8C8C8C.
		this(memberIds, 0x8C8C8C);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
