package com.ixrilia.client.resourcepack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ResourcePackFolderSupport {
	/**
	 * Null until first queried, then cached, so the mod list is checked only once.
	 */
	private static Boolean enabled;

	private ResourcePackFolderSupport() {
	}

	public static boolean isEnabled() {
		// Stay out of the way when the recursiveresources mod handles nested folders itself
		if (enabled == null) {
			enabled = !FabricLoader.getInstance().isModLoaded("recursiveresources");
		}
		return enabled;
	}
}
