package dev.mapselect.client.role.snitch;

import dev.mapselect.network.role.snitch.SnitchProgressPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;

/** The Snitch's task progress, shown after the first of the game's task lines. */
public final class ClientSnitchState {
    /** Null until the server sends the progress. */
    private static SnitchProgressPayload progress;

    private ClientSnitchState() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(SnitchProgressPayload.ID, (payload, context) ->
                context.client().execute(() -> progress = payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> progress = null);
    }

    public static boolean shouldAnnotateTaskText() {
        return progress != null && progress.showProgress();
    }

    /**
     * The game's task line is on screen and carries the progress. Nothing else in this version
     * shows the progress, so there is nothing to hand over.
     */
    public static void noteWatheTaskTextVisible() {
    }

    /** Such as "(2/5)", in gold. */
    public static class_2561 taskProgressText() {
        int completed = progress == null ? 0 : progress.completedTasks();
        int required = progress == null ? 0 : progress.requiredTasks();
        return class_2561.method_43470("(" + completed + "/" + required + ")").method_27692(class_124.field_1065);
    }
}
