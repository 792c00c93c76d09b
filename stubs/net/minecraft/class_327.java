// Stand-in for Minecraft's class_327 (TextRenderer): a fixed-advance font that measures, trims and wraps.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Every character is {@link #ADVANCE} pixels wide; a formatting code ({@code §} and the character
 * after it) takes no width. Lines are {@link #field_2000} pixels high.
 */
public class class_327 {
    /**
     * Minecraft's TextRenderer takes each glyph's own advance from the font, so narrow letters
     * such as i or l measure less there.
     */
    public static final int ADVANCE = 6;

    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth. */
    public int method_1727(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '§' && i + 1 < text.length()) {
                i += 1 + Character.charCount(text.codePointAt(i + 1));
                continue;
            }
            width += ADVANCE;
            i += Character.charCount(cp);
        }
        return width;
    }

    /** getWidth of a text (its joined string). */
    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest start of the text that is at most {@code maxWidth} wide. */
    public String method_27523(String text, int maxWidth) {
        return text.substring(0, fitLength(text, 0, text.length(), maxWidth));
    }

    /**
     * wrapLines: word-wraps the text to lines at most {@code maxWidth} wide. A word longer than a
     * line is broken; {@code \n} starts a new line; spaces at a break are dropped.
     */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            wrapParagraph(paragraph, maxWidth, lines);
        }
        return lines;
    }

    private void wrapParagraph(String paragraph, int maxWidth, List<class_5481> lines) {
        int start = 0;
        int end = paragraph.length();
        if (start == end) {
            lines.add(line(""));
            return;
        }
        while (start < end) {
            int fit = fitLength(paragraph, start, end, maxWidth);
            if (fit >= end) {
                lines.add(line(paragraph.substring(start, end)));
                return;
            }
            // Break at the last space that fits; a word longer than the line is cut.
            int breakAt = paragraph.lastIndexOf(' ', fit);
            int next;
            if (breakAt > start) {
                next = breakAt + 1;
            } else {
                breakAt = Math.max(fit, start + Character.charCount(paragraph.codePointAt(start)));
                next = breakAt;
            }
            lines.add(line(paragraph.substring(start, breakAt)));
            start = next;
            while (start < end && paragraph.charAt(start) == ' ') {
                start++;
            }
        }
    }

    /** The end index of the longest run from {@code start} that is at most {@code maxWidth} wide. */
    private static int fitLength(String text, int start, int end, int maxWidth) {
        int width = 0;
        int i = start;
        while (i < end) {
            int cp = text.codePointAt(i);
            if (cp == '§' && i + 1 < end) {
                i += 1 + Character.charCount(text.codePointAt(i + 1));
                continue;
            }
            if (width + ADVANCE > maxWidth) {
                break;
            }
            width += ADVANCE;
            i += Character.charCount(cp);
        }
        return i;
    }

    private static class_5481 line(String text) {
        return () -> text;
    }
}
