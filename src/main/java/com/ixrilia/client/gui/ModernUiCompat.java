/*
 * Answers whether the mod with id "modernui" is loaded, asking Fabric Loader on the first call
 * only and returning the cached Boolean afterwards.
 */
package com.ixrilia.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/** Whether Modern UI is installed; links no Modern UI type, so it is safe without the mod. */
@Environment(EnvType.CLIENT)
public final class ModernUiCompat {
    /** Null until first queried, then cached: the mod list does not change at run time. */
    private static Boolean loaded;

    private ModernUiCompat() {
    }

    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = FabricLoader.getInstance().isModLoaded("modernui");
        }
        return loaded;
    }
}
