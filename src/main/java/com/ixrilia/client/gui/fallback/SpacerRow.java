package com.ixrilia.client.gui.fallback;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;

/** Fixed-height blank gap between row groups; not interactive. */
@Environment(EnvType.CLIENT)
public final class SpacerRow extends AbstractRow {
	public SpacerRow() {
		// The spacer is 6 pixels high. field_22763 is cleared, the same flag other rows check
		// before they handle keys.
		super(6, class_2561.method_43473());
		field_22763 = false;
	}

	@Override
	protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		// Intentionally blank.
	}
}
