/*
 * Declares an empty network payload under the gexpress juggernaut_door_break id; its arrival is
 * the whole message, so it carries no fields.
 */
package dev.mapselect.network.role.juggernaut;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JuggernautDoorBreakPayload() implements class_8710 {
	public static final class_8710.class_9154<JuggernautDoorBreakPayload> ID = new class_8710.class_9154<>(
		class_2960.method_60655("gexpress", "juggernaut_door_break")
	);
	/**
	 * Nothing is written or read, so each decoded instance is simply a new empty record.
	 */
	public static final class_9139<class_2540, JuggernautDoorBreakPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {},
		buf -> new JuggernautDoorBreakPayload()
	);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
