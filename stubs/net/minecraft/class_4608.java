// Stand-in for Minecraft's class_4608 (OverlayTexture): only the members Q&K Tweaks calls.
package net.minecraft;

import com.ixrilia.mixin.client.OverlayTextureAccessor;

/**
 * The 16x16 overlay image: rows 0-7 the red hurt tint, rows 8-15 the white flash fading
 * across x. Implements OverlayTextureAccessor as the applied accessor mixin would.
 */
public class class_4608 implements OverlayTextureAccessor {
    /** DEFAULT_UV: u 0, v 10 packed as (v << 16 | u). */
    public static final int field_21444 = 10 << 16;

    private final class_1043 texture;

    public class_4608() {
        class_1011 image = new class_1011(class_1011.class_1012.field_4997, 16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (y < 8) {
                    image.qk$setColor(x, y, 0xB20000FF);
                } else {
                    int alpha = (int) ((1.0F - x / 15.0F * 0.75F) * 255.0F);
                    image.qk$setColor(x, y, alpha << 24 | 0xFFFFFF);
                }
            }
        }
        this.texture = new class_1043(image);
    }

    @Override
    public class_1043 getTexture() {
        return texture;
    }
}
