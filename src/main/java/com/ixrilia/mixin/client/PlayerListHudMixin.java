/*
 * Adjusts the tab list for the local player. The render method receives a copy of the collected
 * entries, with the local player's entry moved to a configured slot. getPlayerName swaps the local
 * player's shown name for one rebuilt by ModUtilsClient. Both hooks do nothing until
 * ModUtilsClient is ready, and the reordering also needs the luckpermsTweaks flag.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.ModUtilsClient;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public class PlayerListHudMixin {
	@Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/hud/PlayerListHud;collectPlayerEntries()Ljava/util/List;"))
	private List<class_640> reorderTabListByPosition(class_355 hud) {
		// The hook works on a copy, so moving an entry never changes the list that
		// collectPlayerEntries returned.
		List<class_640> list = new ArrayList<>(((PlayerListHudAccessor) hud).invokeCollectPlayerEntries());
		if (!ModUtilsClient.isReady() || !ModUtilsClient.config.luckpermsTweaks) {
			return list;
		}

		int ourIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (ModUtilsClient.isLocalPlayerName(list.get(i).method_2966().getName())) {
				ourIndex = i;
				break;
			}
		}
		// If the local player is not listed, the order stays as collected.
		if (ourIndex < 0) {
			return list;
		}

		// The setting is clamped to 1..100, made zero-based, then capped at the last index. A
		// setting of 0 gives index 0, 150 gives index 99, and 5 with three entries gives index 2.
		int desiredPosition = Math.min(Math.max(1, Math.min(100, ModUtilsClient.config.luckpermsTweaksTabListPosition)) - 1, list.size() - 1);
		if (desiredPosition == ourIndex) {
			return list;
		}

		// After the removal the list is one shorter, so an index of size-1 now points to the end
		// and insertion there stays valid.
		class_640 entry = list.remove(ourIndex);
		list.add(desiredPosition, entry);
		return list;
	}

	@ModifyReturnValue(method = "getPlayerName", at = @At("RETURN"))
	private class_2561 qk$modifyTabListName(class_2561 original, class_640 entry) {
		if (!ModUtilsClient.isReady() || original == null || entry == null) return original;

		String playerName = entry.method_2966().getName();
		if (!ModUtilsClient.isLocalPlayerName(playerName)) return original;

		boolean useSpecialChar = ModUtilsClient.hasSpecialCharacterPrefix();
		boolean useRank = ModUtilsClient.config.luckpermsTweaks;
		boolean useSuffix = ModUtilsClient.hasSuffix();
		// When no prefix, rank or suffix feature applies, the game's own name is kept.
		if (!useSpecialChar && !useRank && !useSuffix) return original;

		return ModUtilsClient.buildLocalPlayerDisplayName(
				ModUtilsClient.localPlayerBaseNameText(playerName),
				useSpecialChar
		);
	}
}
