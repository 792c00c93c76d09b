package com.ixrilia.client;

import com.ixrilia.mixin.client.ChatHudAccessor;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_338;
import net.minecraft.class_5250;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

/**
 * Client-side chat spam condensing: identical consecutive messages increment a
 * stack count and update the existing chat line instead of adding duplicates.
 */
@Environment(EnvType.CLIENT)
public final class ChatStackModule {
    public static final String DEFAULT_FORMAT = " (%d)";

    private static String lastMessageKey;
    private static int repeatCount;
    /**
     * Set only inside addStackedMessage, so callers can tell the re-added stacked line apart from
     * a new incoming message.
     */
    private static boolean applyingStack;

    private ChatStackModule() {}

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.chatStackMessages;
    }

    public static boolean isApplyingStack() {
        return applyingStack;
    }

    public static void reset() {
        lastMessageKey = null;
        repeatCount = 0;
    }

    /**
     * If the incoming message duplicates the previous one, return it with an updated stack
     * counter; otherwise remember it as the new last message.
     */
    public static class_2561 prepareIncoming(class_2561 message) {
        if (!isEnabled() || message == null) {
            // A message shown while stacking is off ends the run, so turning stacking back on
            // never takes away a line that is not the repeated one.
            reset();
            return message;
        }
        // Messages are compared by plain string, so texts with the same characters but different
        // styling still stack.
        String key = message.getString();
        if (lastMessageKey != null && lastMessageKey.equals(key)) {
            // Counts copies seen so far. The second copy gives 2, shown as " (2)" with the default
            // format.
            repeatCount++;
            return appendStackCount(message, repeatCount);
        }
        // Any different message starts a new run at 1, and the previous count is lost.
        lastMessageKey = key;
        repeatCount = 1;
        return message;
    }

    /** Remove the most recently added chat line (newest in list, top of screen). */
    public static void removeMostRecentEntry(class_338 chatHud) {
        ChatHudAccessor accessor = (ChatHudAccessor) chatHud;
        List<class_303> messages = accessor.modutils$getMessages();
        if (messages.isEmpty()) {
            return;
        }
        // Newest entry is always index 0 (vanilla inserts at the front).
        messages.remove(0);

        // Visible lines are newest-first, and the newest entry starts with its end-of-entry line
        // (its last wrapped line): remove lines until the next entry's end-of-entry line.
        List<class_303.class_7590> visibleMessages = accessor.modutils$getVisibleMessages();
        while (!visibleMessages.isEmpty()) {
            visibleMessages.remove(0);
            if (visibleMessages.isEmpty() || visibleMessages.get(0).comp_898()) {
                break;
            }
        }
    }

    public static void addStackedMessage(class_338 chatHud, class_2561 message, class_7469 signatureData, class_7591 indicator) {
        applyingStack = true;
        try {
            chatHud.method_44811(message, signatureData, indicator);
        } finally {
            applyingStack = false;
        }
    }

    public static class_2561 appendStackCount(class_2561 original, int count) {
        // A count of 0 or 1 gets no suffix.
        if (count <= 1) {
            return original;
        }
        String format = ModUtilsClient.config != null ? ModUtilsClient.config.chatStackFormat : DEFAULT_FORMAT;
        if (format == null || format.isEmpty()) {
            format = DEFAULT_FORMAT;
        }
        String suffix;
        try {
            // A user format such as "%s %s" needs two arguments and throws, which falls back to "
            // (%d)".
            suffix = String.format(Locale.ROOT, format, count);
        } catch (Exception ignored) {
            suffix = String.format(Locale.ROOT, DEFAULT_FORMAT, count);
        }

        // The original and the suffix become siblings under a new empty text, so the suffix does
        // not take on the original's style.
        class_5250 stacked = class_2561.method_43473();
        stacked.method_10852(original);
        stacked.method_10852(class_2561.method_43470(suffix));
        return stacked;
    }
}
