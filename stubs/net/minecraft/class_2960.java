// Stand-in for Minecraft's class_2960 (Identifier): only the members Q&K Tweaks calls.
package net.minecraft;

/**
 * A {@code namespace:path} pair. Namespaces allow {@code [a-z0-9_.-]}, paths also {@code /}.
 * The factories throw IllegalArgumentException on bad input; method_12829 returns null instead.
 */
public final class class_2960 {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path). */
    public static class_2960 method_60655(String namespace, String path) {
        if (namespace == null || !isNamespaceValid(namespace)) {
            // Throws IllegalArgumentException, where the game's Identifier throws its own
            // InvalidIdentifierException, so a catch written for one misses the other.
            throw new IllegalArgumentException("Invalid namespace in identifier " + namespace + ":" + path);
        }
        if (path == null || !isPathValid(path)) {
            throw new IllegalArgumentException("Invalid path in identifier " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** of("namespace:path"); a string without ':' is in the minecraft namespace. */
    public static class_2960 method_60654(String id) {
        if (id == null) {
            throw new IllegalArgumentException("null identifier");
        }
        int colon = id.indexOf(':');
        if (colon < 0) {
            return method_60655(DEFAULT_NAMESPACE, id);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return method_60655(namespace, id.substring(colon + 1));
    }

    /** tryParse: like method_60654, but null for null or invalid input. */
    public static class_2960 method_12829(String id) {
        if (id == null) {
            return null;
        }
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    static boolean isNamespaceValid(String namespace) {
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    static boolean isPathValid(String path) {
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
