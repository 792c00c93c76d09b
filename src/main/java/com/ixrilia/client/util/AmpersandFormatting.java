package com.ixrilia.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Shared parser/detection for formatting using ampersand style codes
 * ({@code &k}, {@code &l}, {@code &m}, {@code &n}, {@code &o}, {@code &r}) or the
 * vanilla section sign equivalents.
 */
@Environment(EnvType.CLIENT)
public final class AmpersandFormatting {
    private AmpersandFormatting() {}

    /** True if the string contains an ampersand or section-sign style code marker. */
    public static boolean containsCodes(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        // Stops one character early because a trailing marker has no code. Letters are matched
        // case-insensitively, so "&L" counts. Color codes such as "&a" do not.
        for (int i = 0; i < input.length() - 1; i++) {
            if (isMarker(input.charAt(i)) && isStyleCode(Character.toLowerCase(input.charAt(i + 1)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if {@code text} or any sibling component carries a style bit
     * (bold/italic/underline/strikethrough/obfuscated).
     */
    public static boolean hasCustomFormatting(class_2561 text) {
        if (text == null) {
            return false;
        }
        if (text.method_10866().method_10984() || text.method_10866().method_10966()
                || text.method_10866().method_10987() || text.method_10866().method_10986()
                || text.method_10866().method_10965()) {
            return true;
        }
        for (class_2561 sibling : text.method_10855()) {
            if (hasCustomFormatting(sibling)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the raw source contains any style code OR if the translated {@code text}
     * carries any custom formatting.
     */
    public static boolean shouldPreserveFormattedText(class_2561 text, String rawSource) {
        return containsCodes(rawSource) || hasCustomFormatting(text);
    }

    /** Parses an ampersand-code string into a {@link class_5250} using {@link class_2583#field_24360} as the reset base. */
    public static class_5250 parse(String input) {
        return parse(input, class_2583.field_24360);
    }

    /** Parses an ampersand-code string into a {@link class_5250}, using {@code baseStyle} for {@code &r} resets. */
    public static class_5250 parse(String input, class_2583 baseStyle) {
        class_5250 result = class_2561.method_43473();
        class_2583 style = baseStyle;
        StringBuilder segment = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (isMarker(c) && i + 1 < input.length()) {
                char code = Character.toLowerCase(input.charAt(i + 1));
                if (isStyleCode(code)) {
                    // Pending text is flushed first so that it keeps the style in effect before
                    // this code.
                    appendSegment(result, segment, style);
                    style = applyCode(style, code, baseStyle);
                    // Also consumes the code character.
                    i++;
                    continue;
                }
            }
            segment.append(c);
        }
        appendSegment(result, segment, style);
        return result;
    }

    /**
     * Parses the text with the given color and boldness as base style when codes are
     * present, otherwise returns it as a plain literal in that style.
     */
    public static class_5250 literalWithFallback(String text, int rgb, boolean bold) {
        // Masking to 24 bits drops any alpha byte: 0xFFFF5555 becomes the color 0xFF5555.
        class_2583 baseStyle = class_2583.field_24360
                .method_10982(bold)
                .method_27703(class_5251.method_27717(rgb & 0xFFFFFF));
        if (containsCodes(text)) {
            return parse(text, baseStyle);
        }
        return class_2561.method_43470(text).method_10862(baseStyle);
    }

    private static void appendSegment(class_5250 result, StringBuilder segment, class_2583 style) {
        // Empty segments are not appended, so adjacent codes like "&l&o" add no empty components.
        if (!segment.isEmpty()) {
            result.method_10852(class_2561.method_43470(segment.toString()).method_10862(style));
            segment.setLength(0);
        }
    }

    private static boolean isMarker(char c) {
        return c == '&' || c == '\u00a7';
    }

    private static boolean isStyleCode(char code) {
        return code == 'k' || code == 'l' || code == 'm' || code == 'n' || code == 'o' || code == 'r';
    }

    private static class_2583 applyCode(class_2583 style, char code, class_2583 baseStyle) {
        return switch (code) {
            case 'k' -> style.method_36141(true);
            case 'l' -> style.method_10982(true);
            case 'm' -> style.method_36140(true);
            case 'n' -> style.method_30938(true);
            case 'o' -> style.method_10978(true);
            // Resetting returns to baseStyle, so the color and boldness set up by
            // literalWithFallback survive "&r".
            case 'r' -> baseStyle;
            default -> style;
        };
    }
}
