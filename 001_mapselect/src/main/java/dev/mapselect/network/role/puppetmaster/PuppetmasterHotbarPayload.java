/*
 * Bundles a list of item stacks with a selected slot index into one custom payload, written list
 * first and slot second, and read back in that same order.
 */
package dev.mapselect.network.role.puppetmaster;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PuppetmasterHotbarPayload(List<class_1799> hotbar, int selectedSlot) implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterHotbarPayload> ID =
		new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_hotbar"));
	/**
	 * Typed on class_9129 rather than class_2540, the buffer type the item list codec works with;
	 * the slot index is passed through without any range check.
	 */
	public static final class_9139<class_9129, PuppetmasterHotbarPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			class_1799.field_49269.encode(buf, payload.hotbar());
			buf.method_53002(payload.selectedSlot());
		},
		buf -> new PuppetmasterHotbarPayload(
			class_1799.field_49269.decode(buf),
			buf.readInt()
		)
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
