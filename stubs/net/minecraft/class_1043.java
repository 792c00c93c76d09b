// Stand-in for Minecraft's class_1043 (NativeImageBackedTexture): only the members Q&K Tweaks calls.
package net.minecraft;

/** A texture that owns its image; closing the texture closes the image. Uploading does nothing. */
public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    /** getImage; null once closed. */
    public class_1011 method_4525() {
        return image;
    }

    /** upload (no GPU here). */
    public void method_4524() {
    }

    @Override
    public void close() {
        // Minecraft's texture also releases its OpenGL texture id here; this stub has no GPU
        // texture to release.
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
