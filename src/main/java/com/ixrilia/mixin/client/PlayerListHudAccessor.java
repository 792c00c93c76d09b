/*
 * Exposes the player list HUD's collectPlayerEntries method, so a HUD instance can be asked for
 * its entry list directly.
 */
package com.ixrilia.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public interface PlayerListHudAccessor {
	@Invoker("collectPlayerEntries")
	List<class_640> invokeCollectPlayerEntries();
}
