// Stand-in for Minecraft's InGameHud (intermediary class_329): what is drawn over the world. The renderer is not
// rebuilt: a frame of it runs Fabric's HUD callbacks, which draw on the context they are given. It keeps the chat.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.jetbrains.annotations.Nullable;

public class class_329 {
    private final class_338 chatHud = new class_338();

    /** render: the player list is shown only while its key is held, which a host does not do; then the callbacks. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    /** renderPlayerList */
    public void method_55804(class_332 context, class_9779 tickCounter) {
    }

    /** getCameraPlayer: the player the camera follows, if it follows one. */
    @Nullable
    public class_1657 method_1737() {
        return class_310.method_1551().field_1719 instanceof class_1657 player ? player : null;
    }

    /** getChatHud */
    public class_338 method_1743() {
        return chatHud;
    }
}
