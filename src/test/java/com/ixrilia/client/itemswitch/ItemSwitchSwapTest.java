/*
 * Checks that the ItemModelManagerMixin swap hook passes a totem stack through untouched while
 * itemSwitch is off, and swaps it for a netherite sword stack once the switch is on.
 */
package com.ixrilia.client.itemswitch;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.mixin.client.ItemModelManagerMixin;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** ItemModelManagerMixin's swap at the head of the update that held, dropped and GUI items end in. */
class ItemSwitchSwapTest {
    @Test
    void aTargetStackIsSwappedForItsSourceWhileItemSwitchIsOn() {
        TestGame.start();
        ItemSwitchModule.setItemModelSource("minecraft:totem_of_undying", "minecraft:netherite_sword");
        class_1799 totem = new class_1799(class_1802.field_8288);

        // An empty anonymous subclass gives TestGame.hook an instance to call the hook method on
        // by name.
        ItemModelManagerMixin hook = new ItemModelManagerMixin() {};

        // itemSwitch is still off here, so the very same stack instance comes back.
        assertSame(totem, TestGame.hook(hook, "qk$itemSwitchSwap", totem));
        ModUtilsClient.config.itemSwitch = true;
        assertSame(class_1802.field_22022, ((class_1799) TestGame.hook(hook, "qk$itemSwitchSwap", totem)).method_7909());
    }
}
