// Stand-in for Modern UI's icyllis.modernui.mc.MuiModApi: only the members Q&K Tweaks calls.
package icyllis.modernui.mc;

import icyllis.modernui.fragment.Fragment;

import net.minecraft.class_437;

/** Modern UI's entry for mods. */
public abstract class MuiModApi {

    private static final MuiModApi INSTANCE = new MuiModApi() {
        @Override
        public class_437 createScreen(Fragment fragment) {
            return new SimpleScreen(fragment);
        }
    };

    protected MuiModApi() {
    }

    public static MuiModApi get() {
        return INSTANCE;
    }

    /**
     * A Minecraft screen that hosts the fragment's view tree. It is not shown: the caller sets it
     * as the current screen.
     */
    public abstract class_437 createScreen(Fragment fragment);
}
