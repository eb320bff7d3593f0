/*
 * Turns a vertical mouse scroll aimed at a leaderboard block into a LeaderboardScrollPayload sent
 * to the server, and cancels the normal scroll handling when it does so.
 */
package dev.mapselect.mixin.client;

import dev.mapselect.network.leaderboard.LeaderboardScrollPayload;
import dev.mapselect.registry.MapSelectBlocks;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class LeaderboardMouseScrollMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void gexpress$scrollLeaderboard(long window, double horizontal, double vertical, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Normal handling goes on when there is no world or player, when field_1755 is non-null,
        // when the vertical delta is zero, or when the crosshair target is not a block hit.
        if (client == null || client.field_1687 == null || client.field_1724 == null || client.field_1755 != null
                || vertical == 0.0D || !(client.field_1765 instanceof class_3965 hit)) {
            return;
        }
        if (!client.field_1687.method_8320(hit.method_17777()).method_27852(MapSelectBlocks.LEADERBOARD)
                || !ClientPlayNetworking.canSend(LeaderboardScrollPayload.ID)) {
            return;
        }
        // Only the sign of the wheel is kept: any positive vertical delta sends -1 and any
        // negative one sends 1, so a delta of 2.0 still sends -1.
        int amount = vertical > 0.0D ? -1 : 1;
        ClientPlayNetworking.send(new LeaderboardScrollPayload(hit.method_17777(), amount));
        // The cancel comes only after a send, so scrolls that the payload cannot be sent for still
        // reach method_1598's own body.
        ci.cancel();
    }
}
