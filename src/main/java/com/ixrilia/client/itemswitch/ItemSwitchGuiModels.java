/*
 * Keeps a static map from item id to a model, filled by capture and read back by get. capture asks
 * ItemSwitchModule for the inventory model while it runs the item under its vanilla identity.
 * tryCaptureOverrideTargets tries every active override target among the configured items, then
 * reports whether each one now has an entry. A lookup that throws or returns null leaves no entry,
 * so a later call tries again; remove and clear drop entries so they are captured afresh.
 */
package com.ixrilia.client.itemswitch;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.ItemCatalog;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Once-captured baked models for active override target items.
 * Models are captured while the item renders under its vanilla identity.
 */
@Environment(EnvType.CLIENT)
public final class ItemSwitchGuiModels {

	/**
	 * Keyed by the raw item id; an entry is never overwritten, since capture returns early once
	 * the key is present.
	 */
	private static final Map<String, class_1087> MODELS = new HashMap<>();

	private ItemSwitchGuiModels() {
	}

	/** @return true when every active target has a captured model */
	public static boolean tryCaptureOverrideTargets() {
		class_310 mc = ModUtilsClient.mc;
		// Without the client or its resource manager no lookup is attempted and false is returned.
		if (mc == null || mc.method_1478() == null) {
			return false;
		}
		boolean allCaptured = true;
		boolean anyTarget = false;
		for (String itemId : ItemSwitchModule.listConfiguredItems()) {
			if (!ItemSwitchModule.isActiveOverrideTarget(itemId)) {
				continue;
			}
			anyTarget = true;
			capture(itemId);
		}
		// With no active target there is nothing to wait for, so true is returned even when the
		// map is empty.
		if (!anyTarget) {
			return true;
		}
		// A second pass is needed because capture may have stored nothing for an id when the
		// lookup failed or returned null.
		for (String itemId : ItemSwitchModule.listConfiguredItems()) {
			if (ItemSwitchModule.isActiveOverrideTarget(itemId) && !MODELS.containsKey(itemId)) {
				allCaptured = false;
				break;
			}
		}
		return allCaptured;
	}

	public static void capture(String itemId) {
		if (itemId == null || itemId.isEmpty() || MODELS.containsKey(itemId)) {
			return;
		}
		// While shouldApplyResourcePack is true nothing is stored, so tryCaptureOverrideTargets
		// keeps returning false for this id.
		if (ItemSwitchModule.shouldApplyResourcePack()) {
			return;
		}
		class_310 mc = ModUtilsClient.mc;
		if (mc == null || mc.method_1478() == null) {
			return;
		}
		class_1799 stack = ItemCatalog.stackFor(itemId);
		// An empty catalog stack means there is nothing to take a model from.
		if (stack.method_7960()) {
			return;
		}
		ItemSwitchModule.runAsVanillaIdentity(itemId, () -> {
			try {
				class_1087 model = ItemSwitchModule.getInventoryModel(mc, stack);
				if (model != null) {
					MODELS.put(itemId, model);
				}
			} catch (RuntimeException ex) {
				// The failure is only logged; with no entry stored, the next call retries this id.
				IxriLiaMod.LOGGER.debug("Deferred target icon model capture for {}", itemId, ex);
			}
		});
	}

	public static void remove(String itemId) {
		if (itemId == null) {
			return;
		}
		MODELS.remove(itemId);
	}

	public static void clear() {
		MODELS.clear();
	}

	public static class_1087 get(String itemId) {
		return itemId == null ? null : MODELS.get(itemId);
	}
}
