/*
 * Exposes the chat HUD's messages and visibleMessages fields through Mixin-generated getters,
 * which return the field's list itself rather than a copy.
 */
package com.ixrilia.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface ChatHudAccessor {
   @Accessor("messages")
   List<class_303> modutils$getMessages();

   @Accessor("visibleMessages")
   List<class_303.class_7590> modutils$getVisibleMessages();
}
