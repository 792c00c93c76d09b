// Stand-in for Minecraft's class_340 (DebugHud): only whether it is shown.
package net.minecraft;

public class class_340 {
    private boolean shown;

    /** Whether the debug screen (F3) is shown. */
    public boolean method_53536() {
        // This stub ignores whether the HUD is hidden with F1, which the game also requires to be
        // off.
        return shown;
    }

    /** Shows or hides the debug screen (the game does this on F3; for tests). */
    public void toggleDebugHud() {
        shown = !shown;
    }
}
