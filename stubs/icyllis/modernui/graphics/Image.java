// Stand-in for Modern UI's icyllis.modernui.graphics.Image: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics;

/** A "texture" made from a bitmap: keeps the bitmap's size and a copy of its pixels. */
public class Image implements AutoCloseable {

    private final int width;
    private final int height;
    private final int[] pixels;
    private boolean closed;

    private Image(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitmap.getPixel(x, y);
            }
        }
    }

    /** Never null here (the host may return null when the upload fails). */
    public static Image createTextureFromBitmap(Bitmap bitmap) {
        return new Image(bitmap);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("pixel outside the image");
        }
        return pixels[y * width + x];
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
