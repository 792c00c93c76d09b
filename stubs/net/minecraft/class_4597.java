// Stand-in for Minecraft's class_4597 (VertexConsumerProvider): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /**
     * Keeps one open buffer per layer; method_22994 draws (ends) that layer's buffer and records
     * what was built.
     */
    public static class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> open = new LinkedHashMap<>();
        /** Every buffer drawn with method_22994, in order. */
        public final List<class_9801> drawn = new ArrayList<>();

        public class_4598() {
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Every layer gets the same fixed draw mode and vertex format here; Minecraft's
            // Immediate builds with the layer's own.
            return open.computeIfAbsent(layer, l -> new class_287(class_293.class_5596.field_27382, class_290.field_1575));
        }

        public void method_22994(class_1921 layer) {
            class_287 buffer = open.remove(layer);
            if (buffer != null) {
                drawn.add(buffer.method_60800());
            }
        }
    }
}
