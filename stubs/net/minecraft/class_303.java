// Stand-in for Minecraft's class_303 (ChatHudLine): a chat message as the chat HUD keeps it.
package net.minecraft;

/**
 * Lacks the creation-tick component the game's record has, as the nested line record lacks its
 * added tick.
 */
public record class_303(class_2561 content, class_7469 signature, class_7591 indicator) {
    /** One drawn line of a (possibly wrapped) chat message. */
    public record class_7590(class_5481 content, class_7591 indicator, boolean comp_898) {
    }
}
