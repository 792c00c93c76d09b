// Stand-in for Modern UI's screen that hosts a fragment (what MuiModApi.createScreen returns).
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Creates the fragment's view the first time the screen is shown and destroys the fragment when the
 * screen is removed. Drawing: the views draw nothing, except that each visible
 * {@link MinecraftSurfaceView} in the tree gets its renderer called with the frame's DrawContext.
 * Keys: Esc closes the screen (as the base screen does); other input goes nowhere.
 */
final class SimpleScreen extends class_437 implements MuiScreen {

    private final Fragment fragment;
    private boolean created;

    SimpleScreen(Fragment fragment) {
        super(class_2561.method_43473());
        this.fragment = fragment;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    protected void method_25426() {
        if (!created) {
            created = true;
            fragment.performCreateView(new Context() {
            });
        }
    }

    @Override
    public void method_25432() {
        if (created) {
            created = false;
            fragment.performDestroy();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        View root = fragment.getView();
        if (root != null) {
            draw(root, context, mouseX, mouseY, delta);
        }
    }

    private void draw(View view, class_332 context, int mouseX, int mouseY, float delta) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof MinecraftSurfaceView surface && surface.renderer() != null) {
            double guiScale = field_22787 != null ? field_22787.method_22683().guiScale() : 1.0;
            surface.renderer().onDraw(context, mouseX, mouseY, delta, guiScale, view.getAlpha());
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(group.getChildAt(i), context, mouseX, mouseY, delta);
            }
        }
    }
}
