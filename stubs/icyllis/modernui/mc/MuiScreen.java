// Stand-in for Modern UI's icyllis.modernui.mc.MuiScreen: only the members Q&K Tweaks (its tests) call.
package icyllis.modernui.mc;

import icyllis.modernui.fragment.Fragment;

/** A Minecraft screen made by {@link MuiModApi#createScreen}. */
public interface MuiScreen {

    /** The fragment the screen hosts. */
    Fragment getFragment();
}
