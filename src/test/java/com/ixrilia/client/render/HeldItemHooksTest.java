/*
 * Calls what the two HeldItemRenderer mixins call, in their priority order, with a main-hand apple
 * in use, and checks the translation each transform adds to one MatrixStack. Each applying module
 * pushes an entry before the item draw, and the mixins pop in reverse order, so the stack ends
 * where it began.
 */
package com.ixrilia.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import org.junit.jupiter.api.Test;

/** What the two HeldItemRenderer mixins do around the first-person item draw. */
class HeldItemHooksTest {
    @Test
    void gapAndViewmodelTransformsArePushedAroundTheDrawAndPopped() {
        class_310 client = TestGame.start();
        ModUtilsClient.config.ensureGapChanger();
        ModUtilsClient.config.GapChanger.enabled = true;
        ModUtilsClient.config.GapChanger.booleanSettings.position = true;
        ModUtilsClient.config.GapChanger.doubleSettings.posX = 5;
        ModUtilsClient.config.ensureViewmodelChanger();
        ModUtilsClient.config.ViewmodelChanger.enabled = true;
        ModUtilsClient.config.ViewmodelChanger.booleanSettings.position = true;
        ModUtilsClient.config.ViewmodelChanger.doubleSettings.posY = -3;
        // The local player uses an item in the main hand, which is what
        // GapChangerModule.shouldApply is given here.
        client.field_1724.usingItem = true;
        client.field_1724.activeHand = class_1268.field_5808;
        class_1799 apple = new class_1799(class_1802.field_8463);
        class_4587 matrices = new class_4587();

        // Gap changer first (priority 990), then the viewmodel changer (1000).
        boolean gap = GapChangerModule.shouldApply(client.field_1724, class_1268.field_5808, apple);
        if (gap) GapChangerModule.apply(matrices);
        boolean viewmodel = ViewmodelChangerModule.isEnabled();
        if (viewmodel) ViewmodelChangerModule.apply(matrices);

        // The item would be drawn here, moved by both.
        assertEquals(0.5f, matrices.method_23760().method_23761().m30(), 1e-6f);
        assertEquals(-0.3f, matrices.method_23760().method_23761().m31(), 1e-6f);

        // Pops go in reverse push order, one per transform that was applied, leaving the stack at
        // its starting depth.
        if (viewmodel) matrices.method_22909();
        if (gap) matrices.method_22909();
        assertTrue(matrices.method_22911());
    }
}
