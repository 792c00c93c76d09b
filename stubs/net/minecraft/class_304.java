// Stand-in for Minecraft's class_304 (KeyBinding): a named action and the key bound to it.
package net.minecraft;

import java.util.Locale;

public class class_304 {
    private final String translationKey;
    private final String boundKey;

    /**
     * @param translationKey the action, e.g. {@code key.forward}
     * @param boundKey       the bound key's translation key, e.g. {@code key.keyboard.w} or {@code key.mouse.left}
     */
    public class_304(String translationKey, String boundKey) {
        // The game's constructor takes a key code and a category rather than a bound-key string.
        this.translationKey = translationKey;
        this.boundKey = boundKey;
    }

    /** The bound key's translation key; {@link class_3675#method_15981} turns it into a key code. */
    public String method_1428() {
        return boundKey;
    }

    /** The bound key's short display name, e.g. "W", "Space", "Left Button". */
    public class_2561 method_16007() {
        // Builds English names from the key string here; the game's text comes from the loaded
        // language and, for printable keys, from the keyboard layout.
        return class_2561.method_43470(displayName(boundKey));
    }

    @Override
    public String toString() {
        return translationKey + "=" + boundKey;
    }

    private static String displayName(String key) {
        String mousePrefix = "key.mouse.";
        String keyboardPrefix = "key.keyboard.";
        if (key.startsWith(mousePrefix)) {
            String name = key.substring(mousePrefix.length());
            return switch (name) {
                case "left" -> "Left Button";
                case "right" -> "Right Button";
                case "middle" -> "Middle Button";
                default -> "Button " + name;
            };
        }
        if (!key.startsWith(keyboardPrefix)) {
            return key;
        }
        String name = key.substring(keyboardPrefix.length());
        if (name.equals("unknown")) {
            return "Not Bound";
        }
        if (name.length() == 1) {
            return name.toUpperCase(Locale.ROOT);
        }
        if (name.matches("f[0-9]+")) {
            return name.toUpperCase(Locale.ROOT);
        }
        // "left.shift" -> "Left Shift"
        StringBuilder out = new StringBuilder();
        for (String part : name.split("\\.")) {
            if (part.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
