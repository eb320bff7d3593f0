/*
 * Tells the receiver how many ticks a mafia intro lasts, sent as a single int.
 */
package dev.mapselect.network.role.mafia;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MafiaIntroPayload(int durationTicks) implements class_8710 {
	public static final class_8710.class_9154<MafiaIntroPayload> ID = new class_8710.class_9154<>(
		class_2960.method_60655("gexpress", "mafia_intro")
	);
	public static final class_9139<class_2540, MafiaIntroPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> buf.method_53002(payload.durationTicks()),
		buf -> new MafiaIntroPayload(buf.readInt())
	);

	/**
	 * A negative duration, whether passed in or decoded, is stored as 0.
	 */
	public MafiaIntroPayload {
		durationTicks = Math.max(0, durationTicks);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
