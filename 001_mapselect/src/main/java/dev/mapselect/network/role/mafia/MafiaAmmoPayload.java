/*
 * Sends a mafia player's loaded and maximum bullet counts as two ints, in that order.
 */
package dev.mapselect.network.role.mafia;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MafiaAmmoPayload(int loadedBullets, int maxBullets) implements class_8710 {
	public static final class_8710.class_9154<MafiaAmmoPayload> ID = new class_8710.class_9154<>(
		class_2960.method_60655("gexpress", "mafia_ammo")
	);
	public static final class_9139<class_2540, MafiaAmmoPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_53002(payload.loadedBullets());
			buf.method_53002(payload.maxBullets());
		},
		buf -> new MafiaAmmoPayload(buf.readInt(), buf.readInt())
	);

	/**
	 * Counts are clamped after decoding too: loadedBullets -2 becomes 0 and maxBullets 0 becomes
	 * 1, so the maximum is never below one. Loaded is not capped at the maximum.
	 */
	public MafiaAmmoPayload {
		loadedBullets = Math.max(0, loadedBullets);
		maxBullets = Math.max(1, maxBullets);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
