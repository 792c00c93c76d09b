/*
 * Extends the client's resource pack manager at two points. After construction, it may add a
 * provider for nested pack folders. When the manager builds its pack list, it first records the
 * first pack for the item switch module. While legacy mode is active, it also passes every pack
 * through LegacySafeResourcePack, keeping the order. It then notifies the OptiFine and legacy
 * modules, and appends up to four generated directory packs in a fixed order. appendPack leaves
 * the list as it was when a pack is disabled, its folder is missing, or building it throws.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.optifine.OptifineModule;
import com.ixrilia.client.resourcepack.NestedResourcePackProvider;
import com.ixrilia.client.resourcepack.ResourcePackFolderSupport;
import com.ixrilia.client.tweaks.HitSoundResourcePack;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.client.tweaks.LegacySafeResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1065;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_3283;
import net.minecraft.class_3285;
import net.minecraft.class_5352;
import net.minecraft.class_9224;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_3283.class)
public abstract class ResourcePackManagerMixin {
	/**
	 * The field is marked Mutable so the constructor hook can assign a new set to this final
	 * field.
	 */
	@Shadow
	@Final
	@Mutable
	private Set<class_3285> field_14227;

	@Inject(method = "<init>", at = @At("RETURN"))
	private void qk$addNestedFolderProvider(class_3285[] resourcePackProviders, CallbackInfo ci) {
		if (!ResourcePackFolderSupport.isEnabled()) return;

		boolean hasVanillaProvider = this.field_14227.stream().anyMatch(class_1065.class::isInstance);
		// The nested provider is only added when the providers include a class_1065 instance.
		if (!hasVanillaProvider) return;

		class_310 client = class_310.method_1551();
		// method_1551 can return null before the client exists, and in that case no provider is
		// added.
		if (client == null) return;

		Path packDir = client.method_1479();
		// The provider set is replaced by a HashSet copy, and the nested provider is added to that
		// copy rather than to the set the constructor stored.
		this.field_14227 = new HashSet<>(this.field_14227);
		this.field_14227.add(NestedResourcePackProvider.create(packDir));
	}

	@ModifyReturnValue(method = "createResourcePacks", at = @At("RETURN"))
	private List<class_3262> appendGeneratedPacks(List<class_3262> packs) {
		if (packs != null && !packs.isEmpty()) {
			// The first pack is captured before any wrapping, so the item switch module receives
			// the unwrapped instance.
			ItemSwitchModule.captureVanillaPackHolder(packs.get(0));
		}

		// Each pack is wrapped in place of the original, so the filtered list has the same size
		// and order. A null list skips this step but still reaches the module notifications.
		if (LegacyPacksModule.isActive() && packs != null) {
			List<class_3262> filtered = new ArrayList<>(packs.size());
			for (class_3262 pack : packs) {
				filtered.add(LegacySafeResourcePack.wrapIfNeeded(pack));
			}
			packs = filtered;
		}

		// Both modules see the already wrapped list, before any generated pack is appended.
		OptifineModule.onCreateResourcePacks(packs);
		LegacyPacksModule.onCreateResourcePacks(packs);

		// The appends run in a fixed order: item switch, hit sound, OptiFine compat, then legacy
		// packs. Each one lands after the packs added before it.
		packs = appendPack(packs,
				ItemSwitchModule.shouldApplyResourcePack(),
				ItemSwitchModule.getPackRoot(),
				"qk_tweaks_custom_textures",
				"Q&K Item Switch");

		packs = appendPack(packs,
				HitSoundResourcePack.shouldApplyResourcePack(),
				HitSoundResourcePack.packRoot(),
				"qk_hit_sound",
				"Q&K Hit Sound");

		packs = appendPack(packs,
				OptifineModule.shouldApplyResourcePack(),
				OptifineModule.packRoot(),
				"qk_optifine_compat",
				"Q&K OptiFine Compat");

		packs = appendPack(packs,
				LegacyPacksModule.shouldApplyResourcePack(),
				LegacyPacksModule.packRoot(),
				"qk_tweaks_legacy_packs",
				"Q&K Legacy Packs");

		return packs;
	}

	/**
	 * appendPack adds to a new ArrayList copy and never modifies the list it is given. On success
	 * it returns that copy; otherwise it returns the input list.
	 */
	private static List<class_3262> appendPack(List<class_3262> packs, boolean enabled, Path root, String name, String title) {
		try {
			if (!enabled || !Files.isDirectory(root)) {
				return packs;
			}
			List<class_3262> out = new ArrayList<>(packs);
			// The pack name is used as the pack id, and the title becomes a literal text.
			class_9224 info = new class_9224(name, class_2561.method_43470(title),
					class_5352.field_25349, Optional.empty());
			// The root is made absolute and normalized before the directory pack is built from it.
			out.add(new class_3259(info, root.toAbsolutePath().normalize()));
			return out;
		} catch (Throwable t) {
			IxriLiaMod.LOGGER.error("Failed to append resource pack {}", name, t);
			return packs;
		}
	}
}
