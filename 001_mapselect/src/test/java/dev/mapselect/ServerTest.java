package dev.mapselect;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test on a stand-in server of its own: the add-on started once, then for each test a fresh
 * config (from config()) and a server on a temporary world, stopped after it.
 */
public abstract class ServerTest {
    @TempDir
    protected Path world;
    protected final List<String> console = new ArrayList<>();
    protected MinecraftServer server;

    @BeforeAll
    static void startAddOn() {
        GexpressTestHost.start();
    }

    /**
     * The gexpress.json text each test starts with; null for the defaults.
     */
    protected String config() {
        return null;
    }

    @BeforeEach
    void startServer() {
        GexpressTestHost.resetConfig(config());
        server = GexpressTestHost.startServer(world, console);
    }

    @AfterEach
    void stopServer() {
        server.stop();
        GexpressTestHost.resetConfig(null);
    }
}
