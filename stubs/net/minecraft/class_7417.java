// Stand-in for Minecraft's class_7417 (TextContent): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.Optional;

public interface class_7417 {
    /** Passes this content's string to the visitor with the given (already merged) style. */
    <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style);
}
