// Stand-in for Minecraft's class_338 (ChatHud): keeps the chat messages and their wrapped lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.ixrilia.mixin.client.ChatHudAccessor;

/**
 * Newest first: a message goes to the front of the message list, and its wrapped lines to the front
 * of the visible-line list, the message's last wrapped line marked as the end of its entry. Both lists
 * keep at most 100 entries. Implements the project's accessor mixin over the live lists, as the
 * applied mixin would in the game. The stand-in draws no chat.
 */
public class class_338 implements ChatHudAccessor {
    /** Chat width in GUI pixels that lines are wrapped to. */
    public static final int WIDTH = 320;
    private static final int MAX_MESSAGES = 100;

    /** messages. */
    private final List<class_303> field_2061 = new ArrayList<>();
    /** visibleMessages. */
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();
    private final class_327 textRenderer = new class_327();

    /** addMessage(message, signature, indicator). */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        // Lines are always wrapped to the fixed WIDTH here, whereas the game wraps to the width
        // set by its chat width and scale options.
        List<class_5481> lines = textRenderer.method_1728(message, WIDTH);
        for (int i = 0; i < lines.size(); i++) {
            field_2064.add(0, new class_303.class_7590(lines.get(i), indicator, i == lines.size() - 1));
        }
        while (field_2064.size() > MAX_MESSAGES) {
            field_2064.remove(field_2064.size() - 1);
        }
        field_2061.add(0, new class_303(message, signature, indicator));
        while (field_2061.size() > MAX_MESSAGES) {
            field_2061.remove(field_2061.size() - 1);
        }
    }

    @Override
    public List<class_303> modutils$getMessages() {
        return field_2061;
    }

    @Override
    public List<class_303.class_7590> modutils$getVisibleMessages() {
        return field_2064;
    }
}
