// Stand-in for Minecraft's class_1011 (NativeImage): only the members Q&K Tweaks calls.
package net.minecraft;

import com.ixrilia.mixin.client.NativeImageAccessor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * A pixel buffer in plain Java. Pixels are ints in the host's native ABGR order
 * (0xAABBGGRR). Using an image after close() throws IllegalStateException.
 * Implements NativeImageAccessor as the applied accessor mixin would.
 */
public final class class_1011 implements AutoCloseable, NativeImageAccessor {
    private final class_1012 format;
    private final int width;
    private final int height;
    private int[] pixels;

    /** A transparent black image. The last argument (the host's allocator choice) changes nothing here. */
    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Bad image size " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: decodes a PNG (or any format javax.imageio reads) into an RGBA image. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) {
            throw new IOException("Unreadable image data");
        }
        class_1011 image = new class_1011(class_1012.field_4997, decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.pixels[y * image.width + x] = argbToAbgr(decoded.getRGB(x, y));
            }
        }
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public class_1012 method_4318() {
        return format;
    }

    /**
     * resizeSubRectTo: scales the w x h rectangle at (x, y) onto the whole of {@code target},
     * averaging the source pixels that fall on each target pixel.
     */
    public void method_4300(int x, int y, int w, int h, class_1011 target) {
        int[] src = allocated();
        int[] dst = target.allocated();
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > width || y + h > height) {
            throw new IllegalArgumentException("Rectangle out of bounds: " + x + "," + y + " " + w + "x" + h);
        }
        for (int ty = 0; ty < target.height; ty++) {
            int y0 = y + (int) ((long) ty * h / target.height);
            int y1 = Math.max(y0 + 1, y + (int) ((long) (ty + 1) * h / target.height));
            for (int tx = 0; tx < target.width; tx++) {
                int x0 = x + (int) ((long) tx * w / target.width);
                int x1 = Math.max(x0 + 1, x + (int) ((long) (tx + 1) * w / target.width));
                long a = 0, b = 0, g = 0, r = 0;
                int n = 0;
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int c = src[sy * width + sx];
                        a += c >>> 24;
                        b += (c >>> 16) & 0xFF;
                        g += (c >>> 8) & 0xFF;
                        r += c & 0xFF;
                        n++;
                    }
                }
                dst[ty * target.width + tx] = (int) (a / n) << 24 | (int) (b / n) << 16 | (int) (g / n) << 8 | (int) (r / n);
            }
        }
    }

    /** getColor (ABGR). */
    @Override
    public int qk$getColor(int x, int y) {
        int[] data = allocated();
        checkBounds(x, y);
        return data[y * width + x];
    }

    /** setColor (ABGR). */
    @Override
    public void qk$setColor(int x, int y, int color) {
        int[] data = allocated();
        checkBounds(x, y);
        data[y * width + x] = color;
    }

    @Override
    public void close() {
        // Only drops the array here; Minecraft's image frees its native pixel memory at this
        // point, and both then reject further use.
        pixels = null;
    }

    private int[] allocated() {
        if (pixels == null) {
            throw new IllegalStateException("The image is closed");
        }
        return pixels;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("Pixel (" + x + ", " + y + ") is outside the " + width + "x" + height + " image");
        }
    }

    private static int argbToAbgr(int argb) {
        return (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >>> 16) & 0xFF;
    }

    /** Format. */
    public static enum class_1012 {
        /** RGBA. */
        field_4997(true);

        private final boolean hasAlpha;

        class_1012(boolean hasAlpha) {
            this.hasAlpha = hasAlpha;
        }

        /** hasAlpha. */
        public boolean method_4329() {
            return hasAlpha;
        }
    }
}
