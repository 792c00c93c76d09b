// Stand-in for Modern UI's icyllis.modernui.graphics.Canvas: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics;

/** Draws nothing; a test can subclass it ({@code new Canvas() {...}}) to record the calls. */
public abstract class Canvas {

    public Canvas() {
    }

    public void drawImage(Image image, float srcLeft, float srcTop, float srcRight, float srcBottom,
                          float dstLeft, float dstTop, float dstRight, float dstBottom, Paint paint) {
    }
}
