/*
 * Exposes config flags for several client tweaks and keeps the last packet passed to
 * rememberServerResourcePack so it can be acted on later. reapplyServerResourcePack sends a
 * class_2856 reply through the network handler and, for an http or https URL, hands the id, URL
 * and comp_2160 value to method_55523 on client.method_1516(). clearServerResourcePack calls
 * method_55541 on that same object.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.net.MalformedURLException;
import java.net.URL;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class MiscTweaksModule {
	/**
	 * Kept until it is cleared or replaced; reapplyServerResourcePack reads it without clearing
	 * it, so the same packet can be reapplied more than once.
	 */
	@Nullable
	private static class_2720 lastServerPackPacket;

	private MiscTweaksModule() {
	}

	private static ModConfig config() {
		return ModUtilsClient.config;
	}

	/**
	 * This getter and the others above skipServerResourcePacks need ModUtilsClient.config to be
	 * loaded; skipServerResourcePacks instead returns false when it is missing.
	 */
	public static boolean isFullbright() {
		return config().fullbright;
	}

	public static boolean hideStatusEffectIcons() {
		return config().hideStatusEffectIcons;
	}

	public static boolean hideElytra() {
		return config().hideElytra;
	}

	public static boolean isLowFire() {
		return config().lowFire;
	}

	public static boolean hideTotemPopItem() {
		return config().hideTotemPopItem;
	}

	public static boolean skipServerResourcePacks() {
		ModConfig config = config();
		return config != null && config.skipServerResourcePacks;
	}

	public static void rememberServerResourcePack(class_2720 packet) {
		lastServerPackPacket = packet;
	}

	public static void clearRememberedServerResourcePack() {
		lastServerPackPacket = null;
	}

	public static void clearServerResourcePack() {
		class_310 client = ModUtilsClient.mc;
		if (client == null) {
			return;
		}
		client.method_1516().method_55541();
	}

	public static void reapplyServerResourcePack() {
		class_310 client = ModUtilsClient.mc;
		class_2720 packet = lastServerPackPacket;
		if (client == null || packet == null) {
			return;
		}
		class_634 handler = client.method_1562();
		if (handler == null) {
			return;
		}

		// A URL that fails to parse or is neither http nor https is answered with status
		// field_13015 and nothing is queued. Otherwise field_13016 is sent first, then
		// method_55523 receives the id, URL and comp_2160.
		URL url = resolvePackUrl(packet.comp_2159());
		if (url == null) {
			handler.method_52787(new class_2856(packet.comp_2158(), class_2856.class_2857.field_13015));
			return;
		}

		handler.method_52787(new class_2856(packet.comp_2158(), class_2856.class_2857.field_13016));
		client.method_1516().method_55523(packet.comp_2158(), url, packet.comp_2160());
	}

	@Nullable
	private static URL resolvePackUrl(String urlString) {
		try {
			URL url = new URL(urlString);
			String protocol = url.getProtocol();
			if ("http".equals(protocol) || "https".equals(protocol)) {
				return url;
			}
		} catch (MalformedURLException ignored) {
		}
		return null;
	}
}
