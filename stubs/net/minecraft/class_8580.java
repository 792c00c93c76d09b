// Stand-in for Minecraft's class_8580 (SymlinkFinder): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

/** Decides which symbolic links a pack folder may follow. */
public class class_8580 {
    private final PathMatcher allowedTargets;

    public class_8580(PathMatcher allowedTargets) {
        this.allowedTargets = allowedTargets;
    }

    /** True for a path that is not a symbolic link, or whose link target is allowed. */
    boolean allows(Path path) {
        if (!Files.isSymbolicLink(path)) {
            return true;
        }
        try {
            return allowedTargets.matches(path.resolveSibling(Files.readSymbolicLink(path)).normalize());
        } catch (IOException e) {
            return false;
        }
    }
}
