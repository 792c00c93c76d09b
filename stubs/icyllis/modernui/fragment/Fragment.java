// Stand-in for Modern UI's icyllis.modernui.fragment.Fragment: only the members Q&K Tweaks calls.
package icyllis.modernui.fragment;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

/**
 * A part of a UI with its own view tree. The host screen creates the view once, when the screen is
 * first shown, and destroys the fragment when the screen is removed.
 */
public class Fragment {

    private Context context;
    private View view;

    public Fragment() {
    }

    /** Builds the fragment's view tree; null means no view. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
        return null;
    }

    /** The fragment is gone (its screen was removed). */
    public void onDestroy() {
    }

    public final Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** The view onCreateView returned, or null before it ran or after the fragment is destroyed. */
    public View getView() {
        return view;
    }

    /** The host's part (Modern UI's fragment manager): attaches the context and creates the view. */
    public final void performCreateView(Context hostContext) {
        this.context = hostContext;
        this.view = onCreateView(new LayoutInflater(), null, null);
    }

    /** The host's part: destroys the fragment and drops its view. */
    public final void performDestroy() {
        onDestroy();
        this.view = null;
    }
}
