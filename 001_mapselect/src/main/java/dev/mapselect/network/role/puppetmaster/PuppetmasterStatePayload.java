/*
 * Describes whether a controller-target pairing is active, alongside two optional UUIDs and an
 * entity id; each UUID is written behind a boolean saying whether it is present, and the reader
 * checks that flag before reading. clear() builds the inactive form.
 */
package dev.mapselect.network.role.puppetmaster;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PuppetmasterStatePayload(boolean active, UUID controllerId, UUID targetId, int targetEntityId) implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_state"));
	public static final class_9139<class_2540, PuppetmasterStatePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_52964(payload.active());
			// Flag first: the reader's ternary relies on it to know whether a UUID follows, and
			// without it every later field would be read from the wrong bytes.
			buf.method_52964(payload.controllerId() != null);
			if (payload.controllerId() != null) {
				buf.method_10797(payload.controllerId());
			}

			buf.method_52964(payload.targetId() != null);
			if (payload.targetId() != null) {
				buf.method_10797(payload.targetId());
			}

			buf.method_53002(payload.targetEntityId());
		},
		buf -> {
			boolean active = buf.readBoolean();
			UUID controller = buf.readBoolean() ? buf.method_10790() : null;
			UUID target = buf.readBoolean() ? buf.method_10790() : null;
			int entityId = buf.readInt();
			return new PuppetmasterStatePayload(active, controller, target, entityId);
		}
	);

	public static PuppetmasterStatePayload clear() {
		// Encodes as false, false, false, then -1, so neither UUID is written.
		return new PuppetmasterStatePayload(false, null, null, -1);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
