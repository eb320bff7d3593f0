package dev.mapselect.role;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mapselect.GexpressTestHost;
import dev.mapselect.GexpressTestHost.Player;
import dev.mapselect.network.role.pelican.PelicanChatPopupDismissPayload;
import dev.mapselect.network.role.pelican.PelicanChatPopupPayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The role managers' receivers, through the managers as MapSelect registers them.
 */
class RoleManagersTest {
    @TempDir
    Path world;
    private MinecraftServer server;

    @BeforeAll
    static void startAddOn() {
        GexpressTestHost.start();
    }

    @BeforeEach
    void startServer() {
        server = GexpressTestHost.startServer(world, new ArrayList<>());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    @Test
    void aClosedPelicanPopupIsRemovedOnThatClient() {
        Player alice = GexpressTestHost.join(server, "Alice", false);
        UUID popup = UUID.randomUUID();
        ServerPlayNetworking.receive(alice.entity, new PelicanChatPopupDismissPayload(popup));
        tick(1);
        PelicanChatPopupPayload removal = alice.last(PelicanChatPopupPayload.class);
        assertEquals(PelicanChatPopupPayload.Action.REMOVE, removal.action());
        assertEquals(popup, removal.popupId());
    }
}
