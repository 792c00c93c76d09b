// Stand-in for Minecraft's class_1060 (TextureManager): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060() {
    }

    /** registerTexture; a different texture already under the id is closed. */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** getTexture: the registered texture, or null. */
    public class_1044 method_4619(class_2960 id) {
        // Gives null for an unknown id, whereas Minecraft's manager creates, registers and returns
        // a texture loaded from resources under that id.
        return textures.get(id);
    }

    /** destroyTexture: removes and closes it. */
    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
