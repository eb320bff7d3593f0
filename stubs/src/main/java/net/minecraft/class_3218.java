// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a flat world, stone below its surface and air
// above, from y -64 up to 320, with every chunk loaded. Blocks set on it are kept in memory.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_3218 extends class_1937 {
    private static final class_5455 REGISTRIES = new class_5455() {
    };

    private final MinecraftServer server;
    private final int surfaceY;
    private final class_2784 border = new class_2784();
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int surfaceY) {
        super(key);
        this.server = server;
        this.surfaceY = surfaceY;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos);
        if (state != null) return state;
        return pos.method_10264() >= method_31607() && pos.method_10264() < surfaceY
                ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564();
    }

    /** setBlockState; a block that holds a block entity gets a new one. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (pos.method_10264() < method_31607() || pos.method_10264() >= method_31600()) return false;
        states.put(pos, state);
        blockEntities.remove(pos);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 blockEntity = provider.method_10123(pos, state);
            if (blockEntity != null) blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    @Nullable
    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getBottomY */
    public int method_31607() {
        return -64;
    }

    /** getTopY (exclusive) */
    public int method_31600() {
        return 320;
    }

    /** getWorldBorder */
    public class_2784 method_8621() {
        return border;
    }

    /** isChunkLoaded */
    public boolean method_22340(class_2338 pos) {
        return true;
    }

    /** getSpawnPos */
    public class_2338 method_43126() {
        return new class_2338(0, surfaceY, 0);
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return REGISTRIES;
    }
}
