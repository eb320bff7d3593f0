// Stand-in for Minecraft's ClientWorld (intermediary class_638): the world as the client sees it. The stand-in's
// client is joined straight to the stand-in server, so this world shows the server world its player is in, as if
// every update had just arrived: blocks, block entities, time and components are the server world's, other
// entities are the server's own, and its players are client players (class_742) that each tick brings up to date
// with the server's.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_638 extends class_1937 {
    private final class_310 client;
    private final class_3218 server;
    private Map<UUID, class_742> players = new LinkedHashMap<>();

    public class_638(class_310 client, class_3218 server) {
        super(server.method_27983(), true);
        this.client = client;
        this.server = server;
    }

    /** The server world this world shows; its components are this world's (see ComponentKey). */
    public class_3218 serverWorld() {
        return server;
    }

    @Override
    protected class_2680 terrain(class_2338 pos) {
        return server.method_8320(pos);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return server.method_8320(pos);
    }

    @Nullable
    @Override
    public class_2586 method_8321(class_2338 pos) {
        return server.method_8321(pos);
    }

    @Override
    public long method_8510() {
        return server.method_8510();
    }

    @Override
    public int method_31607() {
        return server.method_31607();
    }

    @Override
    public int method_31600() {
        return server.method_31600();
    }

    /** getServer: a client world has none. */
    @Nullable
    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    /** spawnEntity: entities come from the server. */
    @Override
    public boolean method_8649(class_1297 entity) {
        return false;
    }

    @Override
    public List<class_742> method_18456() {
        return List.copyOf(players.values());
    }

    /** getPlayerByUuid */
    @Nullable
    public class_1657 method_18470(UUID id) {
        return players.get(id);
    }

    /** getEntities */
    public Iterable<class_1297> method_18112() {
        return entities();
    }

    @Override
    List<class_1297> entities() {
        List<class_1297> all = new ArrayList<>(server.entities());
        all.removeIf(entity -> entity instanceof class_1657);
        all.addAll(players.values());
        return all;
    }

    /** addParticle: the renderer is not rebuilt, so no particle is shown. */
    public void method_8406(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }

    /** tick: the players are brought up to date with the server's players in the world; the client's own is its player. */
    public void method_8441(BooleanSupplier shouldKeepTicking) {
        Map<UUID, class_742> now = new LinkedHashMap<>();
        for (class_3222 player : server.method_18456()) {
            UUID id = player.method_5667();
            class_742 view = client.field_1724 != null && client.field_1724.method_5667().equals(id) ? client.field_1724
                    : players.containsKey(id) ? players.get(id) : new class_745(this, player.method_7334());
            view.follow(player);
            now.put(id, view);
        }
        players = now;
    }
}
