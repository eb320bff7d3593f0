/*
 * Field-free payload whose codec is built from one fixed instance: nothing is written, and reading
 * hands back that same instance rather than a new record.
 */
package dev.mapselect.network.role.rat;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RatPlayDeadPayload() implements class_8710 {
	public static final class_8710.class_9154<RatPlayDeadPayload> ID =
		new class_8710.class_9154(class_2960.method_60655("gexpress", "rat_play_dead"));

	public static final class_9139<class_2540, RatPlayDeadPayload> CODEC =
		class_9139.method_56431(new RatPlayDeadPayload());

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
