// Stand-in for Modern UI's icyllis.modernui.widget.EditText: only the members Q&K Tweaks calls.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;

/**
 * An editable text view. Typing is {@link #setText}; the input method's action key (Enter) is
 * {@link #onEditorAction}; focus moves through {@link #requestFocus()} / {@link #clearFocus()}.
 */
public class EditText extends TextView {

    public EditText(Context context) {
        super(context);
    }
}
