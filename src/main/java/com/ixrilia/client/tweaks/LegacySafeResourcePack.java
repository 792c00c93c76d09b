/*
 * Wraps a pack so that lookups of blocked resources return null and listings skip them, while
 * every other call goes straight to the wrapped pack. wrapIfNeeded wraps a pack only while
 * LegacyPacksModule is active, only when its id starts with file/ and is not excluded, and never
 * wraps a pack twice. The static rules in shouldBlock are also applied to unwrapped packs through
 * shouldBlockFromPack. A per-thread flag set by allowLegacyAtlasRead turns that blocking off for
 * the calling thread.
 */
package com.ixrilia.client.tweaks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;
import net.minecraft.class_7677;
import net.minecraft.class_9224;

/**
 * Wraps a user file pack and hides its shaders, non-sprite GUI textures and screen overlay textures.
 */
@Environment(EnvType.CLIENT)
public final class LegacySafeResourcePack implements class_3262 {
	/**
	 * Per thread, so allowing reads on one thread leaves blocking on for every other thread; it
	 * starts false.
	 */
	private static final ThreadLocal<Boolean> ALLOW_LEGACY_ATLAS_READ = ThreadLocal.withInitial(() -> false);

	private final class_3262 delegate;

	public LegacySafeResourcePack(class_3262 delegate) {
		this.delegate = delegate;
	}

	public class_3262 delegate() {
		return delegate;
	}

	public static void allowLegacyAtlasRead(boolean allow) {
		ALLOW_LEGACY_ATLAS_READ.set(allow);
	}

	/**
	 * Only prefixes starting with shaders, in any letter case, stop a listing before the delegate
	 * is asked.
	 */
	public static boolean isBlockedPrefix(String prefix) {
		if (prefix == null) {
			return false;
		}
		String lower = prefix.toLowerCase(Locale.ROOT);
		// Block enumeration of shader resources
		if (lower.startsWith("shaders")) {
			return true;
		}
		return false;
	}

	public static class_3262 wrapIfNeeded(class_3262 pack) {
		if (pack == null || !LegacyPacksModule.isActive()) {
			return pack;
		}
		if (pack instanceof LegacySafeResourcePack) {
			return pack;
		}
		if (!isUserFilePack(pack.method_14409())) {
			return pack;
		}
		return new LegacySafeResourcePack(pack);
	}

	/**
	 * Example: file/MyPack.zip qualifies, while ids without the file/ prefix, or containing any of
	 * the listed substrings, do not.
	 */
	public static boolean isUserFilePack(String id) {
		if (id == null || !id.startsWith("file/")) {
			return false;
		}
		return !id.contains("qk_tweaks_legacy_packs")
			&& !id.contains("qk_tweaks_")
			&& !id.contains("qk_hit_sound")
			&& !id.contains("qk_optifine");
	}

	/**
	 * Blocks shaders, non-sprite GUI textures and a few screen overlay textures from user packs;
	 * everything else, including GUI sprites, is allowed.
	 */
	public static boolean shouldBlock(class_2960 id) {
		// The thread flag bypasses every rule below, shaders included.
		if (id == null || Boolean.TRUE.equals(ALLOW_LEGACY_ATLAS_READ.get())) {
			return false;
		}
		String path = id.method_12832();
		if (path == null || path.isEmpty()) {
			return false;
		}
		// Matching is case-insensitive, so Textures/GUI/x.png is blocked like textures/gui/x.png.
		String lower = path.toLowerCase(Locale.ROOT);

		// Always allow GUI sprites
		if (lower.startsWith("textures/gui/sprites/")) {
			return false;
		}

		// Block shaders, non-sprite GUI textures and screen overlay textures
		if (lower.startsWith("shaders/")) {
			return true;
		}
		if (lower.startsWith("textures/gui/") && !lower.startsWith("textures/gui/sprites/")) {
			return true;
		}
		if (lower.equals("textures/misc/vignette.png")
			|| lower.equals("textures/misc/pumpkinblur.png")
			|| lower.equals("textures/misc/nausea.png")
			|| lower.equals("textures/misc/spyglass_scope.png")
		) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false for a wrapper, which already filters its own lookups, and for any type other
	 * than field_14188.
	 */
	public static boolean shouldBlockFromPack(class_3262 pack, class_3264 type, class_2960 id) {
		if (pack == null || type != class_3264.field_14188 || id == null) {
			return false;
		}
		if (!LegacyPacksModule.isActive()) {
			return false;
		}
		if (pack instanceof LegacySafeResourcePack) {
			return false;
		}
		return isUserFilePack(pack.method_14409()) && shouldBlock(id);
	}

	/**
	 * Root segments include the assets/<namespace> prefix, so shaders are matched only in the
	 * minecraft namespace, while GUI and overlay paths are matched in any namespace. Example:
	 * assets/foo/textures/gui/x.png is blocked, but assets/foo/textures/gui/sprites/x.png is not.
	 */
	private static boolean shouldBlockRoot(String[] segments) {
		if (segments == null || segments.length == 0) {
			return false;
		}
		String joined = String.join("/", segments).toLowerCase(Locale.ROOT);
		if (joined.startsWith("assets/minecraft/shaders/") || joined.equals("assets/minecraft/shaders")) {
			return true;
		}
		// Allow GUI sprites; block other GUI textures and overlays
		if (joined.contains("/textures/gui/sprites/")) {
			return false;
		}
		if (joined.contains("/textures/gui/") || joined.contains("/textures/misc/vignette.png")
			|| joined.contains("/textures/misc/pumpkinblur.png")
			|| joined.contains("/textures/misc/nausea.png")
			|| joined.contains("/textures/misc/spyglass_scope.png")
		) {
			return true;
		}
		return false;
	}

	@Override
	public class_7367<InputStream> method_14410(String... segments) {
		// A blocked root resource appears absent to callers.
		if (shouldBlockRoot(segments)) {
			return null;
		}
		return delegate.method_14410(segments);
	}

	@Override
	public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
		if (type == class_3264.field_14188 && shouldBlock(id)) {
			return null;
		}
		return delegate.method_14405(type, id);
	}

	@Override
	public void method_14408(class_3264 type, String namespace, String prefix, class_3262.class_7664 consumer) {
		if (type == class_3264.field_14188 && isBlockedPrefix(prefix)) {
			return;
		}
		// Each listed entry is filtered again, so a listing under an allowed prefix such as
		// textures still drops non-sprite GUI and overlay entries.
		delegate.method_14408(type, namespace, prefix, (id, supplier) -> {
			if (type == class_3264.field_14188 && shouldBlock(id)) {
				return;
			}
			consumer.accept(id, supplier);
		});
	}

	@Override
	public Set<String> method_14406(class_3264 type) {
		return delegate.method_14406(type);
	}

	@Override
	public <T> T method_14407(class_7677<T> metadataSerializer) throws IOException {
		return delegate.method_14407(metadataSerializer);
	}

	@Override
	public class_9224 method_56926() {
		return delegate.method_56926();
	}

	@Override
	public String method_14409() {
		return delegate.method_14409();
	}

	@Override
	public Optional method_56929() {
		return delegate.method_56929();
	}

	@Override
	public void close() {
		delegate.close();
	}
}
