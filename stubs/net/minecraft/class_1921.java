// Stand-in for Minecraft's class_1921 (RenderLayer): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A render layer: a kind and a texture. The same kind and texture give the same layer. */
public class class_1921 {
    private static final Map<String, class_1921> LAYERS = new ConcurrentHashMap<>();

    private final String name;

    /**
     * Holds only a name, with none of the shader, vertex format or render state a game layer
     * carries.
     */
    private class_1921(String name) {
        this.name = name;
    }

    private static class_1921 of(String kind, class_2960 texture) {
        return LAYERS.computeIfAbsent(kind + "[" + texture + "]", class_1921::new);
    }

    /** Translucent entity layer for the texture. */
    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent", texture);
    }

    /** Textured GUI layer for the texture. */
    public static class_1921 method_62277(class_2960 texture) {
        return of("gui_textured", texture);
    }

    @Override
    public String toString() {
        return name;
    }
}
