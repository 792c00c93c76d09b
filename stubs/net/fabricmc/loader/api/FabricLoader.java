// Stand-in for Fabric Loader's FabricLoader: only the members Q&K Tweaks calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    /** Works with or without the stand-in game main; see {@link FabricLoaderImpl}. */
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** {@code <game dir>/config}, created if missing. */
    Path getConfigDir();

    boolean isModLoaded(String id);

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
