// Stand-in for the Fabric loader's FabricLoader: the mods found on the classpath and their entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);

    /** The folder that holds the mods' config files. */
    Path getConfigDir();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
