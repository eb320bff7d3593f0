/*
 * Reports a juggernaut's state to the receiver: whether it is active, its current and maximum
 * stage, a cooldown reduction in seconds, and two shield flags. The compact constructor clamps the
 * numbers on both the sending and the decoding side, and clear() gives the inactive default.
 */
package dev.mapselect.network.role.juggernaut;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JuggernautStagePayload(
	boolean active,
	int stage,
	int maxStage,
	int cooldownReductionSeconds,
	boolean knifeShield,
	boolean gunShield
) implements class_8710 {
	public static final class_8710.class_9154<JuggernautStagePayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("gexpress", "juggernaut_stage"));
	/**
	 * Field order must match the reader below: one boolean, three ints, then two booleans.
	 */
	public static final class_9139<class_2540, JuggernautStagePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_52964(payload.active());
			buf.method_53002(payload.stage());
			buf.method_53002(payload.maxStage());
			buf.method_53002(payload.cooldownReductionSeconds());
			buf.method_52964(payload.knifeShield());
			buf.method_52964(payload.gunShield());
		},
		buf -> new JuggernautStagePayload(
			buf.readBoolean(),
			buf.readInt(),
			buf.readInt(),
			buf.readInt(),
			buf.readBoolean(),
			buf.readBoolean()
		)
	);

	public JuggernautStagePayload {
		// Clamping also runs on decoded values, so stage -3 becomes 0 and maxStage 0 becomes 1;
		// stage itself is not capped at maxStage.
		stage = Math.max(0, stage);
		maxStage = Math.max(1, maxStage);
		cooldownReductionSeconds = Math.max(0, cooldownReductionSeconds);
	}

	public static JuggernautStagePayload clear() {
		// While inactive, the default sends stage 0 of 5 with no reduction and no shields.
		return new JuggernautStagePayload(false, 0, 5, 0, false, false);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
