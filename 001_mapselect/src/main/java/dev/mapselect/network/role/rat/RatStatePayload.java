/*
 * Reports the rat role's state in one payload: active, invisible and playing-dead flags, current
 * and maximum invisibility ticks, infected and required counts, and the infected players' UUIDs.
 * The compact constructor clamps the numbers and copies the list, so freshly built and decoded
 * instances obey the same bounds. Writer and reader share a fixed field order that ends with a
 * count-prefixed UUID list.
 */
package dev.mapselect.network.role.rat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RatStatePayload(boolean active, int invisibilityTicks, int maxInvisibilityTicks, boolean invisible, boolean playingDead, int infectedPlayers, int requiredPlayers, List<UUID> infectedPlayerIds) implements class_8710 {
	public static final class_8710.class_9154<RatStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "rat_state"));
	public static final class_9139<class_2540, RatStatePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_52964(payload.active());
			buf.method_53002(payload.invisibilityTicks());
			buf.method_53002(payload.maxInvisibilityTicks());
			buf.method_52964(payload.invisible());
			buf.method_52964(payload.playingDead());
			buf.method_53002(payload.infectedPlayers());
			buf.method_53002(payload.requiredPlayers());
			buf.method_53002(payload.infectedPlayerIds().size());
			for (UUID playerId : payload.infectedPlayerIds()) buf.method_10797(playerId);
		},
		buf -> {
			boolean active = buf.readBoolean();
			int invisibilityTicks = buf.readInt();
			int maxInvisibilityTicks = buf.readInt();
			boolean invisible = buf.readBoolean();
			boolean playingDead = buf.readBoolean();
			int infectedPlayers = buf.readInt();
			int requiredPlayers = buf.readInt();
			// Capped at 256 like the other list payloads here; infectedPlayers is sent separately
			// and is not checked against this list's length.
			int count = Math.max(0, Math.min(256, buf.readInt()));
			List<UUID> infectedPlayerIds = new ArrayList<>(count);
			for (int i = 0; i < count; i++) infectedPlayerIds.add(buf.method_10790());
			return new RatStatePayload(active, invisibilityTicks, maxInvisibilityTicks, invisible, playingDead, infectedPlayers, requiredPlayers, infectedPlayerIds);
		}
	);

	public RatStatePayload {
		invisibilityTicks = Math.max(0, invisibilityTicks);
		// Max is at least 1, e.g. a decoded 0 becomes 1, while current ticks below 0 become 0;
		// current is not capped by max.
		maxInvisibilityTicks = Math.max(1, maxInvisibilityTicks);
		infectedPlayers = Math.max(0, infectedPlayers);
		requiredPlayers = Math.max(0, requiredPlayers);
		infectedPlayerIds = infectedPlayerIds == null ? List.of() : List.copyOf(infectedPlayerIds);
	}

	public static RatStatePayload clear() {
		return new RatStatePayload(false, 0, 1, false, false, 0, 0, List.of());
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
