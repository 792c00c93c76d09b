// Stand-in for Modern UI's icyllis.modernui.view.LayoutInflater: only the type, which a fragment's onCreateView receives.
package icyllis.modernui.view;

/** Q&K Tweaks builds its views in code, so the stand-in inflates nothing. */
public class LayoutInflater {

    public LayoutInflater() {
    }
}
