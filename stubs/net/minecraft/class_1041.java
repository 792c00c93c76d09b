// Stand-in for Minecraft's class_1041 (Window): the GLFW window handle and its size in pixels and GUI units.
package net.minecraft;

/** The GUI is drawn at a whole-number scale: 854 x 480 pixels at scale 2 is 427 x 240 GUI units. */
public class class_1041 {
    private final long handle;
    /**
     * This scale is fixed when the window is built, whereas Minecraft's window takes a new scale
     * through its own setter when options or size change.
     */
    private final int guiScale;
    private int width;
    private int height;

    /**
     * @param handle   the GLFW window handle
     * @param width    framebuffer width in pixels
     * @param height   framebuffer height in pixels
     * @param guiScale pixels per GUI unit (at least 1)
     */
    public class_1041(long handle, int width, int height, int guiScale) {
        this.handle = handle;
        this.guiScale = Math.max(1, guiScale);
        resize(width, height);
    }

    /** getHandle: the GLFW window. */
    public long method_4490() {
        return handle;
    }

    /** getScaledWidth: the width in GUI units. */
    public int method_4486() {
        return (width + guiScale - 1) / guiScale;
    }

    /** getScaledHeight: the height in GUI units. */
    public int method_4502() {
        return (height + guiScale - 1) / guiScale;
    }

    /** Framebuffer width in pixels. */
    public int width() {
        return width;
    }

    /** Framebuffer height in pixels. */
    public int height() {
        return height;
    }

    public int guiScale() {
        return guiScale;
    }

    /** Takes the new framebuffer size (the stand-in game calls this when the window is resized). */
    public void resize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }
}
