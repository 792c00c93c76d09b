// Stand-in for LWJGL's OpenGL binding (GL11): the stand-in window has no GL context, so the call does nothing.
package org.lwjgl.opengl;

/**
 * glTexParameteri does nothing here, unlike LWJGL, which calls OpenGL.
 */
public final class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;

    private GL11() {
    }

    public static void glTexParameteri(int target, int pname, int param) {
    }
}
