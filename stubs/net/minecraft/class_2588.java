// Stand-in for Minecraft's class_2588 (TranslatableTextContent): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class class_2588 implements class_7417 {
    /** The few translations the stand-in world knows; any other key is shown as the key itself. */
    private static final Map<String, String> LANGUAGE = Map.of("gui.done", "Done");

    private final String key;

    public class_2588(String key) {
        this.key = Objects.requireNonNull(key, "key");
    }

    public String method_11022() {
        return key;
    }

    @Override
    public <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style) {
        // Takes no arguments here; the game's translatable content also fills formatting arguments
        // into the translated string.
        return visitor.accept(style, LANGUAGE.getOrDefault(key, key));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'}";
    }
}
