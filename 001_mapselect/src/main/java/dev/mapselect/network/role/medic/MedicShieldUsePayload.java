/*
 * An empty payload under the gexpress medic_shield_use id; its arrival alone is the signal.
 */
package dev.mapselect.network.role.medic;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MedicShieldUsePayload() implements class_8710 {
	public static final class_8710.class_9154<MedicShieldUsePayload> ID = new class_8710.class_9154<>(
		class_2960.method_60655("gexpress", "medic_shield_use")
	);
	/**
	 * The codec writes and reads no bytes, so each decode yields a new empty record.
	 */
	public static final class_9139<class_2540, MedicShieldUsePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {},
		buf -> new MedicShieldUsePayload()
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
