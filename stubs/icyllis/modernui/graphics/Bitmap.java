// Stand-in for Modern UI's icyllis.modernui.graphics.Bitmap: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics;

/** A width × height grid of packed colour ints, row-major. */
public class Bitmap {

    private final int width;
    private final int height;
    private final Format format;
    private final int[] pixels;

    private Bitmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.pixels = new int[width * height];
    }

    public static Bitmap createBitmap(int width, int height, Format format) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be > 0");
        }
        if (format == null) {
            throw new NullPointerException("format");
        }
        return new Bitmap(width, height, format);
    }

    /**
     * Copies a width × height block from {@code src} (rows {@code stride} apart, starting at
     * {@code offset}) to (x, y) of this bitmap.
     */
    public void setPixels(int[] src, int offset, int stride, int x, int y, int width, int height) {
        if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > this.width || y + height > this.height) {
            throw new IllegalArgumentException("region outside the bitmap");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(src, offset + row * stride, pixels, (y + row) * this.width + x, width);
        }
    }

    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("pixel outside the bitmap");
        }
        return pixels[y * width + x];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public enum Format {
        RGBA_8888
    }
}
