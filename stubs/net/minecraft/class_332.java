// Stand-in for Minecraft's class_332 (DrawContext): records the texts and rectangles it is asked to draw.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Positions are recorded where they land on screen: they go through the current
 * {@link #method_51448() matrix stack}, and a text also records the matrix's x scale. Draws that
 * fall wholly outside the current scissor rectangle are dropped, as the screen would not show them.
 * Textures draw nothing.
 */
public class class_332 {
    /** A drawn text: the visible characters (§ codes removed), its screen position, ARGB colour and scale. */
    public record DrawnText(String text, int x, int y, int color, float scale) {
    }

    /** A filled rectangle, or a one-pixel border when {@code border} is set; corners are on screen. */
    public record DrawnRect(int x1, int y1, int x2, int y2, int color, boolean border) {
    }

    private final class_4587 matrices = new class_4587();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnRect> rects = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<DrawnRect> rects() {
        return Collections.unmodifiableList(rects);
    }

    /** getMatrices. */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        addRect(x1, y1, x2, y2, color, false);
    }

    /** drawBorder: a one-pixel outline of the {@code width} x {@code height} box at x, y. */
    public void method_49601(int x, int y, int width, int height, int color) {
        addRect(x, y, x + width, y + height, color, true);
    }

    /** drawText; returns the x just after the text. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored and one text is recorded either way, whereas the game also
        // draws a darker shadow copy one pixel down and to the right.
        return addText(textRenderer, text, x, y, color);
    }

    /** drawText of one wrapped line. */
    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return addText(textRenderer, text.text(), x, y, color);
    }

    /** drawTextWithShadow. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return addText(textRenderer, text.getString(), x, y, color);
    }

    /** drawTextWithShadow. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return addText(textRenderer, text, x, y, color);
    }

    /** drawCenteredTextWithShadow: centred on {@code centerX}. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        addText(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color);
    }

    /**
     * drawTextWithBackground: a dark box behind the text, as dark as the text background opacity
     * option (when a client runs), then the text.
     */
    public int method_60649(class_327 textRenderer, class_2561 text, int x, int y, int width, int color) {
        // With no client running, this stub falls back to half opacity, whereas the game always
        // reads the option from its client.
        double opacity = 0.5;
        class_310 client = class_310.method_1551();
        if (client != null) {
            opacity = client.field_1690.method_42550().method_41753();
        }
        int alpha = (int) Math.round(Math.max(0.0, Math.min(1.0, opacity)) * 255.0);
        if (alpha != 0) {
            addRect(x - 2, y - 2, x + width + 2, y + textRenderer.field_2000 + 2, alpha << 24, false);
        }
        return addText(textRenderer, text.getString(), x, y, color);
    }

    /** enableScissor: later draws wholly outside this screen rectangle are dropped, until disabled. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector3f a = transform(x1, y1);
        Vector3f b = transform(x2, y2);
        int[] box = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
            Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    /** disableScissor: ends the innermost scissor. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** Whether a screen point is inside the current scissor rectangle (true when there is none). */
    public boolean scissorContains(double x, double y) {
        int[] box = scissors.peek();
        return box == null || (x >= box[0] && x < box[2] && y >= box[1] && y < box[3]);
    }

    /** drawTexture: draws nothing here. */
    public void method_25290(Function<class_2960, class_1921> renderLayers, class_2960 texture, int x, int y,
                             float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    private int addText(class_327 textRenderer, String text, int x, int y, int color) {
        if (text == null) {
            text = "";
        }
        int width = textRenderer.method_1727(text);
        // As the game's font does, a colour with (almost) no alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        Vector3f at = transform(x, y);
        Vector3f end = transform(x + width, y + textRenderer.field_2000);
        if (visible(at, end)) {
            // Only the stripped characters and the call's colour are kept, so a § colour code does
            // not change the recorded colour, as it would change the drawn colour in the game.
            texts.add(new DrawnText(stripFormatting(text), Math.round(at.x), Math.round(at.y), color, scaleX()));
        }
        return x + width;
    }

    private void addRect(int x1, int y1, int x2, int y2, int color, boolean border) {
        Vector3f a = transform(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = transform(Math.max(x1, x2), Math.max(y1, y2));
        if (visible(a, b)) {
            rects.add(new DrawnRect(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, border));
        }
    }

    private boolean visible(Vector3f a, Vector3f b) {
        int[] box = scissors.peek();
        if (box == null) {
            return true;
        }
        float minX = Math.min(a.x, b.x);
        float maxX = Math.max(a.x, b.x);
        float minY = Math.min(a.y, b.y);
        float maxY = Math.max(a.y, b.y);
        // A draw that only partly overlaps the scissor rectangle is recorded whole here, whereas
        // the game clips it to the rectangle.
        return maxX > box[0] && minX < box[2] && maxY > box[1] && minY < box[3];
    }

    private Vector3f transform(float x, float y) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        return matrix.transformPosition(x, y, 0.0F, new Vector3f());
    }

    private float scaleX() {
        Matrix4f matrix = matrices.method_23760().method_23761();
        return (float) Math.sqrt(matrix.m00() * matrix.m00() + matrix.m01() * matrix.m01());
    }

    private static String stripFormatting(String text) {
        if (text.indexOf('§') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }
}
