// Stand-in for Minecraft's class_2583 (Style): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Objects;

/**
 * Immutable; every wither returns a new style. Unset properties (null) are filled from the
 * parent style when a text is visited.
 */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    /**
     * Keeps only the colour and five flags; the game's Style also carries click and hover events,
     * an insertion and a font.
     */
    private final class_5251 color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined,
            Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** Colour, or null when unset. */
    public class_5251 method_10973() {
        return color;
    }

    /** Bold. */
    public boolean method_10984() {
        return bold == Boolean.TRUE;
    }

    /** Italic. */
    public boolean method_10966() {
        return italic == Boolean.TRUE;
    }

    /** Underlined. */
    public boolean method_10965() {
        return underlined == Boolean.TRUE;
    }

    /** Strikethrough. */
    public boolean method_10986() {
        return strikethrough == Boolean.TRUE;
    }

    /** Obfuscated. */
    public boolean method_10987() {
        return obfuscated == Boolean.TRUE;
    }

    public class_2583 method_27703(class_5251 newColor) {
        return new class_2583(newColor, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** With bold. */
    public class_2583 method_10982(boolean value) {
        // Takes a primitive here, so a flag can be set but never reset to unset; the game's wither
        // accepts a null Boolean for that.
        return new class_2583(color, value, italic, underlined, strikethrough, obfuscated);
    }

    /** With italic. */
    public class_2583 method_10978(boolean value) {
        return new class_2583(color, bold, value, underlined, strikethrough, obfuscated);
    }

    /** With underline. */
    public class_2583 method_30938(boolean value) {
        return new class_2583(color, bold, italic, value, strikethrough, obfuscated);
    }

    /** With strikethrough. */
    public class_2583 method_36140(boolean value) {
        return new class_2583(color, bold, italic, underlined, value, obfuscated);
    }

    /** With obfuscated. */
    public class_2583 method_36141(boolean value) {
        return new class_2583(color, bold, italic, underlined, strikethrough, value);
    }

    /** With the formatting's colour. */
    public class_2583 method_27706(class_124 formatting) {
        return method_27703(class_5251.method_27717(formatting.rgb));
    }

    /** This style with every unset property taken from {@code parent}. */
    class_2583 withParent(class_2583 parent) {
        if (parent == null || parent == field_24360 || this.equals(parent)) {
            return this;
        }
        return new class_2583(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 other
                && Objects.equals(color, other.color)
                && Objects.equals(bold, other.bold)
                && Objects.equals(italic, other.italic)
                && Objects.equals(underlined, other.underlined)
                && Objects.equals(strikethrough, other.strikethrough)
                && Objects.equals(obfuscated, other.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined="
                + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
