// Stand-in for Modern UI's icyllis.modernui.graphics.Paint: only the members Q&K Tweaks calls.
package icyllis.modernui.graphics;

public class Paint {
    private boolean filter = true;
    private boolean antiAlias;

    public Paint() {
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
