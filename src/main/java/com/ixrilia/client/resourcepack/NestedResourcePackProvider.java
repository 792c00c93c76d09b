/*
 * Supplies extra resource pack profiles from folders nested below a root directory. method_14453
 * lists the root's direct subdirectories that lack pack.mcmeta and passes each to
 * processOrganizerFolder. That method hands the folder to class_3279.method_45271, whose callback
 * addPack turns each reported pack into a profile, and then recurses into child folders of the
 * same kind. Nothing is added when ResourcePackFolderSupport.isEnabled() is false or the root is
 * not a directory.
 */
package com.ixrilia.client.resourcepack;

import com.ixrilia.IxriLiaMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3285;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_8580;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

@Environment(EnvType.CLIENT)
public final class NestedResourcePackProvider implements class_3285 {
	/**
	 * One shared position value is reused for every profile built in addPack.
	 */
	private static final class_9225 POSITION = new class_9225(false, class_3288.class_3289.field_14280, false);
	private final Path root;
	private final class_8580 symlinkFinder;

	public NestedResourcePackProvider(Path root, class_8580 symlinkFinder) {
		// Stored absolute and normalized because addPack relativizes normalized pack paths against
		// it, and Path.relativize throws when one path is absolute and the other relative.
		this.root = root.toAbsolutePath().normalize();
		this.symlinkFinder = symlinkFinder;
	}

	public static NestedResourcePackProvider create(Path root) {
		return new NestedResourcePackProvider(root, resolveSymlinkFinder());
	}

	private static class_8580 resolveSymlinkFinder() {
		try {
			// Any Throwable, a missing client or a null finder falls back to a finder built with a
			// predicate that accepts every path, so create never fails here.
			class_310 client = class_310.method_1551();
			if (client != null) {
				class_8580 finder = client.method_52702();
				if (finder != null) {
					return finder;
				}
			}
		} catch (Throwable ignored) {
		}
		return new class_8580(path -> true);
	}

	@Override
	public void method_14453(Consumer<class_3288> profileAdder) {
		if (!ResourcePackFolderSupport.isEnabled() || !Files.isDirectory(this.root)) {
			return;
		}

		// Only subfolders without pack.mcmeta are entered from the root; packs lying directly in
		// the root are not reported by this provider.
		try (Stream<Path> stream = ResourcePackFolderUtils.list(this.root)) {
			stream.filter(ResourcePackFolderUtils::isOrganizerFolder)
				.forEach(folder -> this.processOrganizerFolder(folder, profileAdder));
		} catch (IOException e) {
			// An error while listing the root stops the whole scan, and the failure is logged.
			IxriLiaMod.LOGGER.error("Failed to scan nested resource pack folders in {}", this.root, e);
		}
	}

	private void processOrganizerFolder(Path folder, Consumer<class_3288> profileAdder) {
		try {
			class_3279.method_45271(folder, this.symlinkFinder, (packPath, factory) ->
				this.addPack(packPath, factory, profileAdder));
		} catch (IOException e) {
			IxriLiaMod.LOGGER.error("Failed to scan resource pack folder {}", folder, e);
		}

		try (Stream<Path> stream = ResourcePackFolderUtils.list(folder)) {
			for (Path child : stream.toList()) {
				if (ResourcePackFolderUtils.isOrganizerFolder(child)) {
					this.processOrganizerFolder(child, profileAdder);
				}
			}
		} catch (IOException e) {
			IxriLiaMod.LOGGER.error("Failed to scan nested organizer folder {}", folder, e);
		}
	}

	private void addPack(Path packPath, class_3288.class_7680 factory, Consumer<class_3288> profileAdder) {
		Path normalized = packPath.toAbsolutePath().normalize();
		// For root /packs and pack /packs/A/B/x.zip the relative path is "A/B/x.zip" and the id is
		// "file/A/B/x.zip"; backslashes become slashes so Windows paths give the same id.
		String relative = this.root.relativize(normalized).toString().replace('\\', '/');
		String id = "file/" + relative;
		// The display name is only the last path element, so same-named packs in different folders
		// look alike but keep distinct ids.
		String displayName = normalized.getFileName().toString();
		class_9224 info = new class_9224(id, class_2561.method_43470(displayName), class_5352.field_25347, Optional.empty());
		class_3288 profile = class_3288.method_45275(info, factory, class_3264.field_14188, POSITION);
		// A null profile is skipped rather than passed on.
		if (profile != null) {
			profileAdder.accept(profile);
		}
	}
}
