/*
 * Carries no fields: the codec writes nothing and reads back a fresh empty record, so the payload
 * ID alone carries the meaning.
 */
package dev.mapselect.network.role.puppetmaster;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PuppetmasterUsePayload() implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterUsePayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_use"));
	public static final class_9139<class_2540, PuppetmasterUsePayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
		},
		buf -> new PuppetmasterUsePayload()
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
