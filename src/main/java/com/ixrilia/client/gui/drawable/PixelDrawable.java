package com.ixrilia.client.gui.drawable;

import icyllis.modernui.graphics.Bitmap;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.Image;
import icyllis.modernui.graphics.Paint;
import icyllis.modernui.graphics.Rect;
import icyllis.modernui.graphics.drawable.Drawable;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A Modern UI {@link Drawable} for a flat pixel grid, drawn without
 * bitmap filtering and scaled to fill its bounds.
 *
 * <p>Lazily uploads to an {@link Image} on first use.
 */
@Environment(EnvType.CLIENT)
public final class PixelDrawable extends Drawable {

    private final int width;
    private final int height;
    private final int[] pixels;
    private Image image;

    /**
     * @param width  grid width in pixels
     * @param height grid height in pixels
     * @param pixels {@code width * height} pixels, row-major
     */
    public PixelDrawable(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    @Override
    public void draw(Canvas canvas) {
        // The image is uploaded on the first draw, not in the constructor. A null or closed image
        // makes the draw do nothing rather than fail.
        ensureImage();
        if (image == null || image.isClosed()) {
            return;
        }
        Rect bounds = getBounds();
        // No filtering: this is hard-edged pixel art, the grid's texels should
        // scale up crisply.
        Paint paint = new Paint();
        paint.setFilter(false);
        paint.setAntiAlias(false);
        // The source is the whole grid and the destination is the bounds. A 16x16 grid in 64x64
        // bounds draws each pixel as a 4x4 block.
        canvas.drawImage(image, 0, 0, width, height,
                bounds.left, bounds.top, bounds.right, bounds.bottom,
                paint);
    }

    private void ensureImage() {
        // Once set, the image is never rebuilt, even after it is closed. Later edits to the pixel
        // array are not shown.
        if (image != null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Format.RGBA_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        image = Image.createTextureFromBitmap(bitmap);
    }

    public Image toImage() {
        ensureImage();
        return image;
    }
}
