/*
 * Describes one change to the chat popups of a pelican: ADD, REMOVE, or CLEAR, which names only
 * the pelican. The factories build each action. REMOVE and CLEAR pass EMPTY_UUID and empty strings
 * for the sender fields. The compact constructor applies the same defaults to nulls, so the codec
 * always has values to write. Fields go on the wire in declaration order, with the action first as
 * a single byte.
 */
package dev.mapselect.network.role.pelican;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PelicanChatPopupPayload(
        Action action,
        UUID popupId,
        UUID pelicanId,
        UUID senderId,
        String senderName,
        String message,
        boolean canClose) implements class_8710 {
    private static final UUID EMPTY_UUID = new UUID(0L, 0L);
    public static final class_8710.class_9154<PelicanChatPopupPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("gexpress", "pelican_chat_popup"));
    public static final class_9139<class_2540, PelicanChatPopupPayload> CODEC = class_9139.method_56438((value, buf) -> {
        buf.method_52997(value.action().ordinal());
        buf.method_10797(value.popupId());
        buf.method_10797(value.pelicanId());
        buf.method_10797(value.senderId());
        // Sender name and message are written with limits 64 and 256, and the reader passes the
        // same limits, so both sides must change together.
        buf.method_10788(value.senderName(), 64);
        buf.method_10788(value.message(), 256);
        buf.method_52964(value.canClose());
    }, buf -> {
        // The action byte is clamped to the range of ordinals before indexing; with three
        // constants, a byte of 7 reads as index 2, CLEAR, instead of throwing.
        int actionIndex = Math.max(0, Math.min(Action.values().length - 1, buf.readUnsignedByte()));
        return new PelicanChatPopupPayload(
                Action.values()[actionIndex],
                buf.method_10790(),
                buf.method_10790(),
                buf.method_10790(),
                buf.method_10800(64),
                buf.method_10800(256),
                buf.readBoolean());
    });

    /**
     * Null inputs become CLEAR, EMPTY_UUID or empty strings, so action().ordinal() and the string
     * writes in the codec always get values.
     */
    public PelicanChatPopupPayload {
        action = action == null ? Action.CLEAR : action;
        popupId = popupId == null ? EMPTY_UUID : popupId;
        pelicanId = pelicanId == null ? EMPTY_UUID : pelicanId;
        senderId = senderId == null ? EMPTY_UUID : senderId;
        senderName = senderName == null ? "" : senderName;
        message = message == null ? "" : message;
    }

    public static PelicanChatPopupPayload add(UUID popupId, UUID pelicanId, UUID senderId, String senderName,
            String message, boolean canClose) {
        return new PelicanChatPopupPayload(Action.ADD, popupId, pelicanId, senderId, senderName, message, canClose);
    }

    public static PelicanChatPopupPayload remove(UUID popupId, UUID pelicanId) {
        return new PelicanChatPopupPayload(Action.REMOVE, popupId, pelicanId, EMPTY_UUID, "", "", false);
    }

    public static PelicanChatPopupPayload clear(UUID pelicanId) {
        return new PelicanChatPopupPayload(Action.CLEAR, EMPTY_UUID, pelicanId, EMPTY_UUID, "", "", false);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public enum Action {
        ADD,
        REMOVE,
        CLEAR
    }
}
