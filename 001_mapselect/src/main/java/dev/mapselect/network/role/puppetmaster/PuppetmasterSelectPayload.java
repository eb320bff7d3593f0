/*
 * Sends a single target UUID as a custom payload; the codec writes and reads only that UUID, so
 * each message is one fixed-size value.
 */
package dev.mapselect.network.role.puppetmaster;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PuppetmasterSelectPayload(UUID targetId) implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterSelectPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_select"));
	/**
	 * No presence flag precedes the UUID, so the encoder needs a non-null targetId.
	 */
	public static final class_9139<class_2540, PuppetmasterSelectPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> buf.method_10797(payload.targetId()),
		buf -> new PuppetmasterSelectPayload(buf.method_10790())
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
