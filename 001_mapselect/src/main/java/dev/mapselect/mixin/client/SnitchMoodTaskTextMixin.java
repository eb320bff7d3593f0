/*
 * After each tick of a mood-screen task row, a space and the snitch's task progress are appended
 * to that row's text. This happens only for the row with index 0 and only while the snitch state
 * asks for annotation. The row class is targeted by path with remapping off, and its public index
 * and text fields are shadowed directly.
 */
package dev.mapselect.mixin.client;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.mapselect.client.role.snitch.ClientSnitchState;

import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev/doctor4t/wathe/client/gui/MoodRenderer$TaskRenderer", remap = false)
public abstract class SnitchMoodTaskTextMixin {
	@Shadow
	public int index;

	@Shadow
	public class_2561 text;

	@Inject(method = "tick", at = @At("RETURN"))
	private void gexpress$appendSnitchProgress(PlayerMoodComponent.TrainTask present, float delta,
			CallbackInfoReturnable<Boolean> cir) {
		// A null task, any row other than the first, or annotation being off leaves the text as
		// tick set it.
		if (present == null || this.index != 0 || !ClientSnitchState.shouldAnnotateTaskText()) {
			return;
		}
		// The visible-text note is recorded before the text is changed, and only when the append
		// actually happens.
		ClientSnitchState.noteWatheTaskTextVisible();
		this.text = this.text.method_27661()
				.method_10852(class_2561.method_43470(" "))
				.method_10852(ClientSnitchState.taskProgressText());
	}
}
