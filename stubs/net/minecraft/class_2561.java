// Stand-in for Minecraft's class_2561 (Text): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    /** Literal text. */
    static class_5250 method_43470(String string) {
        return new class_5250(new class_5250.Literal(string), new ArrayList<>(), class_2583.field_24360);
    }

    /** Empty literal text. */
    static class_5250 method_43473() {
        return method_43470("");
    }

    /** Translatable text. */
    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key), new ArrayList<>(), class_2583.field_24360);
    }

    /** A copy with its own sibling list; editing the copy (or its siblings) leaves this text as it was. */
    class_5250 method_27661();

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_7417 method_10851();

    @Override
    <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style);
}
