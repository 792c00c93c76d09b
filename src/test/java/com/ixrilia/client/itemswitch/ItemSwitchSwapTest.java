package com.ixrilia.client.itemswitch;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;

/** What ItemModelManagerMixin calls before an item's model is picked. */
class ItemSwitchSwapTest {
    @Test
    void aTargetStackIsSwappedForItsSourceWhileItemSwitchIsOn() {
        TestGame.start();
        ItemSwitchModule.setItemModelSource("minecraft:totem_of_undying", "minecraft:netherite_sword");
        class_1799 totem = new class_1799(class_1802.field_8288);

        assertSame(totem, ItemSwitchModule.swapStackIfNeeded(totem));
        ModUtilsClient.config.itemSwitch = true;
        assertSame(class_1802.field_22022, ItemSwitchModule.swapStackIfNeeded(totem).method_7909());
    }
}
