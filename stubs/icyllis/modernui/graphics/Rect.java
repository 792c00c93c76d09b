// Stand-in for Modern UI's icyllis.modernui.graphics.Rect: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics;

public class Rect {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect() {
    }
}
