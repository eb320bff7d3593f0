/*
 * Packs two movement axes, four action flags, yaw, pitch and a slot index into one fixed-layout
 * payload; the writer and reader list the nine fields in the same order, and that order is the
 * wire format.
 */
package dev.mapselect.network.role.puppetmaster;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PuppetmasterInputPayload(float sideways, float forward, boolean jumping, boolean sneaking, boolean sprinting, boolean using, float yaw, float pitch, int selectedSlot) implements class_8710 {
	public static final class_8710.class_9154<PuppetmasterInputPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress", "puppetmaster_input"));
	/**
	 * Adding or moving a field means changing both lambdas identically, since nothing on the wire
	 * marks where one field ends; the floats and slot pass through unclamped.
	 */
	public static final class_9139<class_2540, PuppetmasterInputPayload> CODEC = class_9139.method_56438(
		(payload, buf) -> {
			buf.method_52941(payload.sideways());
			buf.method_52941(payload.forward());
			buf.method_52964(payload.jumping());
			buf.method_52964(payload.sneaking());
			buf.method_52964(payload.sprinting());
			buf.method_52964(payload.using());
			buf.method_52941(payload.yaw());
			buf.method_52941(payload.pitch());
			buf.method_53002(payload.selectedSlot());
		},
		buf -> new PuppetmasterInputPayload(
			buf.readFloat(),
			buf.readFloat(),
			buf.readBoolean(),
			buf.readBoolean(),
			buf.readBoolean(),
			buf.readBoolean(),
			buf.readFloat(),
			buf.readFloat(),
			buf.readInt()
		)
	);

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
