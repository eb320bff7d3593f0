/*
 * Carries a juggernaut door's block position and a direction id, or the marker -1 when the
 * direction should be cleared. The set and clear factories build instances from a position. On the
 * receiving side, direction() turns the id back into a horizontal direction.
 */
package dev.mapselect.network.role.juggernaut;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JuggernautDoorDirectionPayload(class_2338 pos, int directionId) implements class_8710 {
	public static final int CLEAR_DIRECTION = -1;

	public static final class_8710.class_9154<JuggernautDoorDirectionPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("gexpress", "juggernaut_door_direction"));
	/**
	 * The writer and reader must keep the same order: the position packed as a long, then the id.
	 * Decode reads the id as one signed byte, so CLEAR_DIRECTION (-1) survives the round trip.
	 */
	public static final class_9139<class_2540, JuggernautDoorDirectionPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_52974(payload.pos().method_10063());
			buf.method_52997(payload.directionId());
		},
		buf -> new JuggernautDoorDirectionPayload(class_2338.method_10092(buf.readLong()), buf.readByte())
	);

	public static JuggernautDoorDirectionPayload set(class_2338 pos, class_2350 direction) {
		return new JuggernautDoorDirectionPayload(pos.method_10062(), direction.method_10146());
	}

	public static JuggernautDoorDirectionPayload clear(class_2338 pos) {
		return new JuggernautDoorDirectionPayload(pos.method_10062(), CLEAR_DIRECTION);
	}

	/** Returns the horizontal direction, or null if cleared or not horizontal. */
	public class_2350 direction() {
		// Any negative id, not only CLEAR_DIRECTION, means no direction.
		if (this.directionId < 0) {
			return null;
		}
		class_2350 direction = class_2350.method_10143(this.directionId);
		// Vertical ids still map to a direction but are rejected here, so up or down also give
		// null.
		return direction.method_10166().method_10179() ? direction : null;
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
