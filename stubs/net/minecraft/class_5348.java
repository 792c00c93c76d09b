// Stand-in for Minecraft's class_5348 (StringVisitable): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    /** Plain string content with no style of its own. */
    static class_5348 method_29430(String string) {
        return new class_5348() {
            @Override
            public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style) {
                return visitor.accept(style, string);
            }
        };
    }

    /**
     * Visits every piece with its effective style (the piece's style filled in from
     * {@code style}); stops at the first non-empty result and returns it.
     */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** Joins the strings of all pieces. */
    default String getString() {
        StringBuilder out = new StringBuilder();
        this.<Object>method_27658((style, asString) -> {
            out.append(asString);
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    @FunctionalInterface
    public static interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
