/*
 * Lets an editor screen pick one HUD element, drag it with the left mouse button and save where it
 * lands. begin selects the element and, for the title and actionbar, writes a concrete position
 * into config when none is stored or clamps the stored one. handleMouseDown records where inside
 * the box the cursor grabbed, handleMouseDrag moves the element on screen while refusing overlaps,
 * and handleMouseUp ends the drag and saves. The selection, grab offset and drag flag are static
 * state shared by every caller. The render methods draw ghost boxes for other elements, an outline
 * for the edited one, and the element itself.
 */
package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Drag state and overlap checks for editing HUD element positions.
 */
@Environment(EnvType.CLIENT)
public final class HudDragController {

	/**
	 * ARGB colors: the top byte is alpha, so the ghost fill is mostly transparent white and the
	 * outlines are more opaque.
	 */
	private static final int GHOST_FILL = 0x33FFFFFF;
	private static final int GHOST_OUTLINE = 0xCCFFFFFF;
	private static final int ACTIVE_OUTLINE = 0x88_FFFFFF;

	private static HudElement editing;
	private static double grabOffsetX;
	private static double grabOffsetY;
	private static boolean dragging;

	private HudDragController() {
	}

	/**
	 * Selects which HUD element is being edited.
	 */
	public static void begin(HudElement element) {
		editing = element;
		dragging = false;
		materializeDefaultPosition(element);
	}

	/**
	 * Persists the live default screen position when no custom position has been saved yet,
	 * otherwise clamps the saved position.
	 */
	private static void materializeDefaultPosition(HudElement element) {
		if (ModUtilsClient.config == null || element == null) {
			return;
		}
		ModConfig config = ModUtilsClient.config;
		HudBounds bounds = element.bounds(config);
		if (element == HudElement.TITLE) {
			// A negative coordinate marks the title position as unset. The title is stored by its
			// center, so the center of its live bounds is saved.
			if (config.titleHudTitlePosX < 0 || config.titleHudTitlePosY < 0) {
				element.setPosition(config,
						bounds.x() + bounds.width() / 2.0,
						bounds.y() + bounds.height() / 2.0);
			} else {
				TitleHudModule.clampStoredTitlePosition(config);
			}
		} else if (element == HudElement.ACTIONBAR) {
			boolean unsetX = config.titleHudActionbarPosX < 0;
			boolean unsetY = config.titleHudActionbarPosY < 0;
			if (unsetX || unsetY) {
				// The actionbar is stored by its top-left corner, so the bounds origin is saved
				// as-is.
				element.setPosition(config, bounds.x(), bounds.y());
			} else {
				TitleHudModule.clampStoredActionbarPosition(config);
			}
		}
	}

	/**
	 * Clears editor selection and cancels any active drag.
	 */
	public static void end() {
		editing = null;
		dragging = false;
	}

	public static boolean isActive() {
		return editing != null;
	}

	public static HudElement editingElement() {
		return editing;
	}

	public static boolean isEditing(HudElement element) {
		return editing == element;
	}

	/**
	 * Whether the mouse is currently dragging the edited HUD element.
	 */
	public static boolean isDragging() {
		return dragging;
	}

	/**
	 * Horizontally centers the edited HUD element and saves immediately.
	 */
	public static void centerHorizontally() {
		if (editing == null || ModUtilsClient.config == null) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		ModConfig config = ModUtilsClient.config;
		int screenW = client.method_22683().method_4486();
		HudBounds bounds = editing.bounds(config);
		if (editing == HudElement.TITLE) {
			double centerY = bounds.y() + bounds.height() / 2.0;
			// Title positions are centers, so centering puts x at half the screen width; a
			// 400-wide screen gives x = 200.
			editing.setPosition(config, screenW / 2.0, centerY);
			TitleHudModule.clampStoredTitlePosition(config);
		} else {
			// Other elements store their top-left corner, so x is half the leftover width: a
			// 60-wide box on a 400-wide screen lands at 170.
			editing.setPosition(config, (screenW - bounds.width()) / 2.0, bounds.y());
			if (editing == HudElement.ACTIONBAR) {
				TitleHudModule.clampStoredActionbarPosition(config);
			}
		}
		FeatureBridge.save();
	}

	/**
	 * Starts dragging when the mouse grabs the edited HUD element.
	 */
	public static boolean handleMouseDown(double mouseX, double mouseY, int button) {
		if (button != 0 || editing == null || ModUtilsClient.config == null) {
			return false;
		}
		HudBounds bounds = editing.bounds(ModUtilsClient.config);
		if (!bounds.contains(mouseX, mouseY)) {
			return false;
		}
		// The offset keeps the grabbed point under the cursor during the drag instead of jumping
		// the corner to the cursor.
		grabOffsetX = mouseX - bounds.x();
		grabOffsetY = mouseY - bounds.y();
		dragging = true;
		return true;
	}

	/**
	 * Drags the edited HUD element to the cursor minus the grab offset.
	 */
	public static boolean handleMouseDrag(double mouseX, double mouseY, int button) {
		if (button != 0 || !dragging || editing == null || ModUtilsClient.config == null) {
			return false;
		}
		class_310 client = class_310.method_1551();
		ModConfig config = ModUtilsClient.config;
		HudBounds bounds = editing.bounds(config);
		double x = mouseX - grabOffsetX;
		double y = mouseY - grabOffsetY;
		int screenW = client.method_22683().method_4486();
		int screenH = client.method_22683().method_4502();
		// Clamped so the whole box stays on screen; if the box is wider than the screen, the max
		// wins and x becomes 0.
		x = Math.max(0, Math.min(screenW - bounds.width(), x));
		y = Math.max(0, Math.min(screenH - bounds.height(), y));

		HudBounds candidate = bounds.at(x, y);
		// A move that would overlap another enabled element is dropped, leaving the last accepted
		// position in config.
		if (!overlapsOthers(candidate, config)) {
			if (editing == HudElement.TITLE) {
				editing.setPosition(config, x + bounds.width() / 2.0, y + bounds.height() / 2.0);
				TitleHudModule.clampStoredTitlePosition(config);
			} else {
				editing.setPosition(config, x, y);
				if (editing == HudElement.ACTIONBAR) {
					TitleHudModule.clampStoredActionbarPosition(config);
				}
			}
		}
		// Reported as handled even when the move was rejected, so the drag keeps its hold on the
		// mouse.
		return true;
	}

	/**
	 * Ends dragging and persists the new HUD position.
	 */
	public static boolean handleMouseUp(double mouseX, double mouseY, int button) {
		// Config changes live during the drag, but it is only saved here on release.
		if (button == 0 && dragging) {
			dragging = false;
			FeatureBridge.save();
			return true;
		}
		return false;
	}

	/**
	 * Draws labelled ghost boxes for enabled HUD elements that are not currently being edited.
	 */
	public static void renderOtherElements(class_332 context) {
		if (editing == null || ModUtilsClient.config == null) {
			return;
		}
		ModConfig config = ModUtilsClient.config;
		class_310 client = class_310.method_1551();
		for (HudElement element : HudElement.values()) {
			if (element == editing || !element.isEnabled(config)) {
				continue;
			}
			HudBounds bounds = element.bounds(config);
			drawGhostBox(context, client, bounds, element.displayLabel());
		}
	}

	/**
	 * Draws bounding-box guides around the edited HUD element.
	 */
	public static void renderGuides(class_332 context) {
		if (editing == null || ModUtilsClient.config == null) {
			return;
		}
		// Title and actionbar guides show even when those elements are disabled; any other
		// disabled element gets no outline.
		if (!editing.isEnabled(ModUtilsClient.config)
				&& editing != HudElement.TITLE
				&& editing != HudElement.ACTIONBAR) {
			return;
		}
		HudBounds bounds = editing.bounds(ModUtilsClient.config);
		int x = (int) bounds.x();
		int y = (int) bounds.y();
		// Sizes round up and are at least 1, so a zero-size box still shows a one-pixel outline.
		int w = Math.max(1, (int) Math.ceil(bounds.width()));
		int h = Math.max(1, (int) Math.ceil(bounds.height()));
		drawOutline(context, x, y, w, h, ACTIVE_OUTLINE);
	}

	/**
	 * Renders the actual HUD element during editor mode so text matches the live game.
	 */
	public static void renderElement(class_332 context) {
		if (editing == null) {
			return;
		}
		switch (editing) {
			case KEYSTROKES -> KeystrokesHudModule.render(context);
			case FPS -> FpsHudModule.render(context);
			case CPS -> CpsHudModule.render(context);
			case PING -> PingHudModule.render(context);
			case TITLE, ACTIONBAR -> TitleHudModule.render(context, 0);
			default -> {
			}
		}
	}

	private static boolean overlapsOthers(HudBounds candidate, ModConfig config) {
		for (HudElement element : HudElement.values()) {
			// The edited element and disabled elements are skipped, so only visible neighbours can
			// block a move.
			if (element == editing || !element.isEnabled(config)) {
				continue;
			}
			if (candidate.intersects(element.bounds(config))) {
				return true;
			}
		}
		return false;
	}

	private static void drawGhostBox(class_332 context, class_310 client, HudBounds bounds, String label) {
		int x = (int) bounds.x();
		int y = (int) bounds.y();
		int w = Math.max(1, (int) Math.ceil(bounds.width()));
		int h = Math.max(1, (int) Math.ceil(bounds.height()));
		context.method_25294(x, y, x + w, y + h, GHOST_FILL);
		drawOutline(context, x, y, w, h, GHOST_OUTLINE);

		if (label != null && !label.isEmpty() && client.field_1772 != null) {
			int labelX = x + 2;
			int labelY = y + 2;
			context.method_51433(client.field_1772, label, labelX, labelY, 0xFFFFFFFF, true);
		}
	}

	/**
	 * Four one-pixel strips along the inside edges of the box: top, bottom, left and right.
	 */
	private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
		context.method_25294(x, y, x + width, y + 1, color);
		context.method_25294(x, y + height - 1, x + width, y + height, color);
		context.method_25294(x, y, x + 1, y + height, color);
		context.method_25294(x + width - 1, y, x + width, y + height, color);
	}
}
