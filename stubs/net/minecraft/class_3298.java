// Stand-in for Minecraft's class_3298 (Resource): only the members Q&K Tweaks calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final class_3262 pack;
    private final class_7367<InputStream> supplier;

    public class_3298(class_3262 pack, class_7367<InputStream> supplier) {
        this.pack = pack;
        this.supplier = supplier;
    }

    /** getInputStream: opens a new stream from the supplier. */
    public InputStream method_14482() throws IOException {
        return supplier.get();
    }

    /** getPack. */
    public class_3262 method_45304() {
        return pack;
    }
}
