package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CpsHudModule {

	private static final class_310 MC = class_310.method_1551();

	private static final Deque<Long> LEFT_CLICKS = new ArrayDeque<>();
	private static final Deque<Long> RIGHT_CLICKS = new ArrayDeque<>();
	private static boolean lastLeftDown;
	private static boolean lastRightDown;
	private static long suppressLeftClickUntilMs;

	private CpsHudModule() {
	}

	/**
	 * Whether the CPS HUD should poll mouse input and schedule rendering.
	 */
	public static boolean isEnabled() {
		return ModUtilsClient.config != null && ModUtilsClient.config.cpsHud;
	}

	/**
	 * Samples mouse button edges each client tick and prunes old click timestamps.
	 */
	public static void tick(class_310 client) {
		if (!isEnabled()) {
			return;
		}
		if (client.method_22683() == null) {
			return;
		}

		long handle = client.method_22683().method_4490();
		boolean leftDown = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
		boolean rightDown = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
		// Timestamps are wall-clock millis, and pruning compares against this same clock.
		long now = System.currentTimeMillis();

		// Only the up-to-down edge counts, so holding a button adds one click. A press and release
		// that both fall between two ticks is never seen.
		if (leftDown && !lastLeftDown) {
			LmbTrollMode mode = lmbMode();
			// onEntityHit sets suppressLeftClickUntilMs, so a press already recorded as a hit is
			// not counted a second time here.
			if (LmbClickLogic.shouldCountLeftClick(mode, client, suppressLeftClickUntilMs)) {
				LEFT_CLICKS.addLast(now);
			}
		}
		if (rightDown && !lastRightDown) {
			RIGHT_CLICKS.addLast(now);
		}

		// Updated even when a click was suppressed, so the same held press cannot count on a later
		// tick.
		lastLeftDown = leftDown;
		lastRightDown = rightDown;
		// Pruning every tick keeps both deques limited to clicks inside the window.
		prune(LEFT_CLICKS, now, sampleWindowMs());
		prune(RIGHT_CLICKS, now, sampleWindowMs());
	}

	/**
	 * Records a left-click for a hit on another entity when {@link LmbTrollMode#COUNT_HITS} is active,
	 * replacing a click from the same press.
	 */
	public static void onEntityHit(class_1309 victim) {
		// Hits on the local player itself are ignored.
		if (!isEnabled() || MC.field_1724 == null || victim == MC.field_1724) {
			return;
		}
		if (lmbMode() != LmbTrollMode.COUNT_HITS) {
			return;
		}
		long now = System.currentTimeMillis();
		// A click that tick already logged for this same press is swapped for the hit timestamp,
		// so one press counts once. A hit comes before the end-of-tick sampling that logs its press,
		// so the last click is this press only while the button was seen held; otherwise it is an
		// earlier press and stays.
		if (lastLeftDown && !LEFT_CLICKS.isEmpty() && LmbClickLogic.isSamePressClick(LEFT_CLICKS.peekLast(), now)) {
			LEFT_CLICKS.removeLast();
		}
		LEFT_CLICKS.addLast(now);
		suppressLeftClickUntilMs = LmbClickLogic.suppressClickUntil(now);
		prune(LEFT_CLICKS, now, sampleWindowMs());
	}

	/**
	 * Draws the configured CPS label at the saved HUD position.
	 */
	public static void render(class_332 context) {
		if (!isEnabled() || MC.field_1724 == null) {
			return;
		}

		ModConfig config = ModUtilsClient.config;
		if (!HudVisibility.shouldRender(
				MC,
				HudElement.CPS,
				config.cpsHudShowInChat,
				config.cpsHudShowInGui,
				config.cpsHudShowInF3
		)) {
			return;
		}
		long now = System.currentTimeMillis();
		// The clicks in the window are divided by its length in seconds and rounded. A 2-second
		// window with 10 clicks shows 5.
		int windowMs = sampleWindowMs();
		int left = Math.round(countRecent(LEFT_CLICKS, now, windowMs) * 1000f / windowMs);
		int right = Math.round(countRecent(RIGHT_CLICKS, now, windowMs) * 1000f / windowMs);
		String text = buildText(config, left, right);
		// Scales below 0.5 are raised to 0.5 before snapping.
		float scale = HudScaleUtil.snapScale((float) Math.max(0.5, config.cpsHudScale));
		HudDrawUtil.drawScaledStatLabel(context, MC.field_1772, text, (int) config.cpsHudPosX, (int) config.cpsHudPosY,
				scale, config.cpsHudColor, config.cpsHudShadow, config.cpsHudBackground, config.cpsHudBgColor, config.cpsHudPadding);
	}

	/**
	 * Returns the HUD text with zero click counts.
	 */
	public static String displayText(ModConfig config) {
		return buildText(config, 0, 0);
	}

	/**
	 * Computes hit-test bounds for this HUD element.
	 */
	public static HudBounds computeBounds(ModConfig config) {
		// Bounds use the live counts, so the hit box widens and narrows with the digits.
		long now = System.currentTimeMillis();
		int left = countRecent(LEFT_CLICKS, now, sampleWindowMs());
		int right = countRecent(RIGHT_CLICKS, now, sampleWindowMs());
		String text = buildText(config, left, right);
		return HudDrawUtil.measureScaledStatLabel(MC.field_1772, text, config.cpsHudPosX, config.cpsHudPosY,
				HudScaleUtil.snapScale((float) Math.max(0.5, config.cpsHudScale)),
				config.cpsHudBackground, config.cpsHudPadding);
	}

	private static LmbTrollMode lmbMode() {
		if (ModUtilsClient.config == null) {
			return LmbTrollMode.NORMAL;
		}
		return LmbTrollMode.fromIdOrDefault(ModUtilsClient.config.cpsHudLmbTrollMode);
	}

	private static int sampleWindowMs() {
		if (ModUtilsClient.config == null) {
			return 1000;
		}
		// Seconds become millis with a 250 ms floor: 0 gives 250, and 3 gives 3000.
		return Math.max(250, ModUtilsClient.config.cpsHudSampleSeconds * 1000);
	}

	private static String buildText(ModConfig config, int left, int right) {
		if (config.cpsHudLeft && config.cpsHudRight) {
			return HudFormatUtil.format(config.cpsHudDualFormat, left, right);
		}
		if (config.cpsHudLeft) {
			return HudFormatUtil.format(config.cpsHudSingleFormat, left);
		}
		if (config.cpsHudRight) {
			return HudFormatUtil.format(config.cpsHudSingleFormat, right);
		}
		// With neither side enabled, this fixed text is used and no format is applied.
		return "0 CPS";
	}

	private static void prune(Deque<Long> clicks, long now, int windowMs) {
		// The strict greater-than keeps a click that is exactly windowMs old. The head is the
		// oldest click because clicks are appended in time order.
		while (!clicks.isEmpty() && now - clicks.peekFirst() > windowMs) {
			clicks.removeFirst();
		}
	}

	private static int countRecent(Deque<Long> clicks, long now, int windowMs) {
		prune(clicks, now, windowMs);
		return clicks.size();
	}
}
