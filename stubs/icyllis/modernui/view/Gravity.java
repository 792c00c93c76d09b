// Stand-in for Modern UI's icyllis.modernui.view.Gravity: only the members Q&K Tweaks calls.
package icyllis.modernui.view;

public final class Gravity {

    public static final int LEFT = 0x03;
    public static final int TOP = 0x30;
    public static final int CENTER_VERTICAL = 0x10;
    /** Centred on both axes. */
    public static final int CENTER = 0x11;

    private Gravity() {
    }
}
