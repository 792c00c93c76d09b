// Stand-in for Modern UI's icyllis.modernui.mc.MinecraftSurfaceView: only the members Q&K Tweaks calls.
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;

import net.minecraft.class_332;

/** A view whose content is drawn by Minecraft's own DrawContext, through its renderer. */
public class MinecraftSurfaceView extends View {

    private Renderer renderer;

    public MinecraftSurfaceView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    Renderer renderer() {
        return renderer;
    }

    @FunctionalInterface
    public interface Renderer {
        /** Draws at the view's top left, in GUI units. */
        void onDraw(class_332 gr, int mouseX, int mouseY, float deltaTick, double guiScale, float alpha);
    }
}
