/*
 * Signals that the lobby poll builder should open. The payload has no fields, so its ID alone
 * carries the meaning.
 */
package dev.mapselect.network.poll;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record LobbyPollBuilderOpenPayload() implements class_8710 {
    public static final class_8710.class_9154<LobbyPollBuilderOpenPayload> ID = new class_8710.class_9154(class_2960.method_60655("gexpress",
            "lobby_poll_builder_open"));

    public static final class_9139<class_2540, LobbyPollBuilderOpenPayload> CODEC = class_9139.method_56438(
            (p, b) -> { },
            b -> new LobbyPollBuilderOpenPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
