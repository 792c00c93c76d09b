// Stand-in for Modern UI's icyllis.modernui.view.KeyEvent: only the type, which Q&K Tweaks' listeners receive.
package icyllis.modernui.view;

/** A key event; the stand-in never makes one (editor actions pass null). */
public class KeyEvent {

    private KeyEvent() {
    }
}
