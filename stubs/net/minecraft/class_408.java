// Stand-in for Minecraft's class_408 (ChatScreen): Q&K Tweaks only checks whether it is open.
package net.minecraft;

public class class_408 extends class_437 {
    private final String originalChatText;

    /** @param originalChatText the text the chat box opens with */
    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public String toString() {
        return "ChatScreen[" + originalChatText + "]";
    }
}
