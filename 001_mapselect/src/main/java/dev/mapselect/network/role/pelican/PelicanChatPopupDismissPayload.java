/*
 * Carries only the UUID of a chat popup, under the id gexpress:pelican_chat_popup_dismiss.
 */
package dev.mapselect.network.role.pelican;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PelicanChatPopupDismissPayload(UUID popupId) implements class_8710 {
    public static final class_8710.class_9154<PelicanChatPopupDismissPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "pelican_chat_popup_dismiss"));
    /**
     * No presence flag comes before the UUID, so unlike the optional fields in this package the
     * popup id has no null case on the wire.
     */
    public static final class_9139<class_2540, PelicanChatPopupDismissPayload> CODEC = class_9139.method_56438((value, buf) ->
            buf.method_10797(value.popupId()), buf -> new PelicanChatPopupDismissPayload(buf.method_10790()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
