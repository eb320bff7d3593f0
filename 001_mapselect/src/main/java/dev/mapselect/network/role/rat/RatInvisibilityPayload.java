/*
 * Holds no data; its codec writes zero bytes and decodes to a fresh empty record, so receiving the
 * ID is the whole message.
 */
package dev.mapselect.network.role.rat;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RatInvisibilityPayload() implements class_8710 {
	public static final class_8710.class_9154<RatInvisibilityPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "rat_invisibility"));
	public static final class_9139<class_2540, RatInvisibilityPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
		},
		buf -> new RatInvisibilityPayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
