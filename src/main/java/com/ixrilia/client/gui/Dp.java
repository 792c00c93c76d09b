package com.ixrilia.client.gui;

import icyllis.modernui.core.Context;
import icyllis.modernui.widget.FrameLayout;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Dp {

	private Dp() {
	}

	// Converts density-independent pixels to pixels via a throwaway view
	public static int of(Context context, float dp) {
		// Every call allocates a new view, so each padding call in a row builder creates one.
		return new FrameLayout(context).dp(dp);
	}
}
