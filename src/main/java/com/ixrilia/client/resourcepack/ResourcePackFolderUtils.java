/*
 * Path tests that sort resource pack locations: a directory holding pack.mcmeta is a folder pack,
 * any other directory is an organizer folder, and a regular file ending in ".zip" in any case is a
 * zip pack.
 */
package com.ixrilia.client.resourcepack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
final class ResourcePackFolderUtils {
	private ResourcePackFolderUtils() {
	}

	static boolean isFolderBasedPack(Path folder) {
		return Files.isDirectory(folder) && Files.exists(folder.resolve("pack.mcmeta"));
	}

	static boolean isOrganizerFolder(Path path) {
		return Files.isDirectory(path) && !isFolderBasedPack(path);
	}

	static boolean isZipPack(Path path) {
		return Files.isRegularFile(path) && path.getFileName().toString().toLowerCase().endsWith(".zip");
	}

	static boolean isPack(Path path) {
		return isFolderBasedPack(path) || isZipPack(path);
	}

	/**
	 * Callers must close the returned stream, since Files.list keeps the directory open.
	 */
	static Stream<Path> list(Path directory) throws IOException {
		return Files.list(directory);
	}
}
