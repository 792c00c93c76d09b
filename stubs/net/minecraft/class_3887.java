// Stand-in for Minecraft's class_3887 (FeatureRenderer): only the members Q&K Tweaks calls.
package net.minecraft;

/** Mixin target only (FeatureRendererMixin); the project calls nothing on it. */
public abstract class class_3887<S, M> {
    /**
     * Minecraft's constructor takes a feature renderer context; this one takes none.
     */
    protected class_3887() {
    }
}
