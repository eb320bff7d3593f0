/*
 * Names a target player by UUID and says whether their medic shield broke. It is sent as the UUID
 * followed by one boolean.
 */
package dev.mapselect.network.role.medic;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MedicShieldFlashPayload(UUID targetUuid, boolean broken) implements class_8710 {
	public static final class_8710.class_9154<MedicShieldFlashPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("gexpress", "medic_shield_flash"));
	/**
	 * Decode reads the fields in the order they are written; changing one side alone shifts every
	 * later value.
	 */
	public static final class_9139<class_2540, MedicShieldFlashPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_10797(payload.targetUuid());
			buf.method_52964(payload.broken());
		},
		buf -> new MedicShieldFlashPayload(buf.method_10790(), buf.readBoolean())
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
