// Stand-in for Minecraft's class_5250 (MutableText): only the members Q&K Tweaks calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings;
    private class_2583 style;

    class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
        this.content = content;
        this.siblings = siblings;
        this.style = style;
    }

    /** Appends a sibling; returns this text. */
    public class_5250 method_10852(class_2561 text) {
        // A null text throws here at once; Minecraft's append adds it without a check.
        siblings.add(Objects.requireNonNull(text, "text"));
        return this;
    }

    /** Replaces this text's own style; returns this text. */
    public class_5250 method_10862(class_2583 newStyle) {
        this.style = Objects.requireNonNull(newStyle, "style");
        return this;
    }

    /** Applies a formatting to this text's own style; returns this text. */
    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    @Override
    public class_5250 method_27661() {
        List<class_2561> copies = new ArrayList<>(siblings.size());
        for (class_2561 sibling : siblings) {
            // Each sibling is copied in turn here, while Minecraft's copy only puts the same
            // sibling objects into a new list.
            copies.add(sibling.method_27661());
        }
        return new class_5250(content, copies, style);
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parentStyle) {
        class_2583 effective = style.withParent(parentStyle);
        Optional<T> result = content.visit(visitor, effective);
        if (result.isPresent()) {
            return result;
        }
        for (class_2561 sibling : siblings) {
            result = sibling.method_27658(visitor, effective);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other
                && content.equals(other.content)
                && style.equals(other.style)
                && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return content + (style.equals(class_2583.field_24360) ? "" : "[" + style + "]")
                + (siblings.isEmpty() ? "" : siblings.toString());
    }

    /** Plain literal content. */
    record Literal(String string) implements class_7417 {
        Literal {
            Objects.requireNonNull(string, "string");
        }

        @Override
        public <T> Optional<T> visit(class_5348.class_5246<T> visitor, class_2583 style) {
            return visitor.accept(style, string);
        }

        @Override
        public String toString() {
            return "literal{" + string + "}";
        }
    }
}
