/*
 * Formats HUD text in up to three attempts. The pattern is first used as is. If String.format
 * throws, stray percent signs are doubled while recognised specifiers are kept, and formatting is
 * retried. If that also throws, the arguments are joined without the pattern. A null or empty
 * pattern goes straight to the joined form.
 */
package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HudFormatUtil {
    private HudFormatUtil() {}

    /**
     * Formats HUD strings without letting literal '%' characters break {@link String#format}.
     */
    public static String format(String pattern, Object... args) {
        if (pattern == null || pattern.isEmpty()) {
            return fallback(args);
        }
        try {
            return String.format(pattern, args);
        } catch (RuntimeException ignored) {
            try {
                return String.format(escapeLiteralPercents(pattern), args);
            } catch (RuntimeException ignoredAgain) {
                return fallback(args);
            }
        }
    }

    /**
     * No arguments gives "?", and one argument gives its string form. More arguments are joined
     * with " | ", so (60, 12) gives "60 | 12".
     */
    private static String fallback(Object... args) {
        if (args.length == 0) {
            return "?";
        }
        if (args.length == 1) {
            return String.valueOf(args[0]);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(" | ");
            }
            builder.append(args[i]);
        }
        return builder.toString();
    }

    /**
     * For example, "100% %d" becomes "100%% %d". The first % is followed by a space, which is no
     * conversion, so it is doubled; the second is followed by d, so it is copied.
     */
    private static String escapeLiteralPercents(String pattern) {
        StringBuilder out = new StringBuilder(pattern.length() + 8);
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%') {
                out.append(c);
                continue;
            }
            // A % at the very end of the pattern is doubled.
            if (i + 1 >= pattern.length()) {
                out.append("%%");
                continue;
            }
            char next = pattern.charAt(i + 1);
            // An existing "%%" is copied as a pair, and the second % is skipped so it is not
            // examined again.
            if (next == '%') {
                out.append("%%");
                i++;
                continue;
            }
            int j = i + 1;
            // A positional specifier such as "%1$s" is copied whole. Digits not followed by a
            // valid "$" form fall through to the width scan below, which handles "%5d".
            if (Character.isDigit(next)) {
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                    j++;
                }
                if (j < pattern.length() && pattern.charAt(j) == '$') {
                    j++;
                    if (j < pattern.length() && isConversion(pattern.charAt(j))) {
                        out.append(pattern, i, j + 1);
                        i = j;
                        continue;
                    }
                }
            }
            // A width or precision, as in "%5d" or "%.1f", is copied whole with its conversion.
            int k = i + 1;
            while (k < pattern.length() && "-0123456789.".indexOf(pattern.charAt(k)) >= 0) {
                k++;
            }
            if (k < pattern.length() && isConversion(pattern.charAt(k))) {
                out.append(pattern, i, k + 1);
                i = k;
            } else {
                out.append("%%");
            }
        }
        return out.toString();
    }

    private static boolean isConversion(char c) {
        return switch (c) {
            case 'a', 'b', 'c', 'd', 'e', 'E', 'f', 'g', 'G', 'h', 'o', 's', 't', 'T', 'x', 'X', 'n', '%' -> true;
            default -> false;
        };
    }
}
