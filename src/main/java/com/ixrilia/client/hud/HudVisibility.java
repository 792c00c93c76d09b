package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;

@Environment(EnvType.CLIENT)
public final class HudVisibility {
    private HudVisibility() {
    }

    /** HUD edit mode keeps elements visible even when normally hidden by GUI visibility options. */
    public static boolean shouldRender(class_310 client, HudElement element, boolean showInChat, boolean showInGui, boolean showInF3) {
        if (HudDragController.isEditing(element)) {
            return true;
        }
        return shouldRender(client, showInChat, showInGui, showInF3);
    }

    /** Shared visibility rules for HUD modules (chat / GUI / F3 overlay). */
    public static boolean shouldRender(class_310 client, boolean showInChat, boolean showInGui, boolean showInF3) {
        // A null client or a set field_1842 option hides the element before any show flag is
        // checked.
        if (client == null || client.field_1690.field_1842) {
            return false;
        }
        // With a screen open, the chat screen check wins first. Otherwise showInF3 applies when
        // that check holds, else showInGui. With no screen, only showInF3 can hide the element.
        if (client.field_1755 != null) {
            if (client.field_1755 instanceof class_408) {
                return showInChat;
            }
            if (client.method_53526().method_53536()) {
                return showInF3;
            }
            return showInGui;
        }
        return showInF3 || !client.method_53526().method_53536();
    }
}
