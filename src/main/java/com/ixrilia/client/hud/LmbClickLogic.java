/*
 * Decides how left clicks register for the keystrokes overlay under the LMB modes. In COUNT_HITS a
 * hit lights LMB for a 150 ms window, and counted clicks are suppressed during a window of the
 * same length. In IGNORE_ENTITIES, presses and clicks are hidden while the crosshair target is a
 * living entity. All times are epoch milliseconds from System.currentTimeMillis, and callers store
 * the deadlines returned by flashUntil and suppressClickUntil.
 */
package com.ixrilia.client.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3966;

import org.lwjgl.glfw.GLFW;

/**
 * Логика LMB для LMB Troll Mode.
 */
@Environment(EnvType.CLIENT)
public final class LmbClickLogic {
    private static final long HIT_FLASH_MS = 150L;

    private LmbClickLogic() {
    }

    /**
     * Returns true only when the current hit result is an entity hit whose entity is a class_1309;
     * a missing client or hit result gives false.
     */
    public static boolean isTargetingLivingEntity(class_310 client) {
        if (client == null || client.field_1765 == null) {
            return false;
        }
        if (client.field_1765 instanceof class_3966 hit) {
            return hit.method_17782() instanceof class_1309;
        }
        return false;
    }

    /**
     * The suppression window is checked before the entity test, and every other mode counts every
     * click.
     */
    public static boolean shouldCountLeftClick(
            LmbTrollMode mode,
            class_310 client,
            long suppressLeftClickUntilMs
    ) {
        long now = System.currentTimeMillis();
        if (mode == LmbTrollMode.COUNT_HITS && now < suppressLeftClickUntilMs) {
            return false;
        }
        if (mode == LmbTrollMode.IGNORE_ENTITIES) {
            return !isTargetingLivingEntity(client);
        }
        return true;
    }

    public static long suppressClickUntil(long now) {
        return now + HIT_FLASH_MS;
    }

    /**
     * The bound is inclusive: clicks 150 ms apart count as the same press, and clicks 151 ms apart
     * do not.
     */
    public static boolean isSamePressClick(long clickTimeMs, long nowMs) {
        return nowMs - clickTimeMs <= HIT_FLASH_MS;
    }

    public static boolean isLeftMouseEffective(
            LmbTrollMode mode,
            class_310 client,
            class_304 attackKey,
            long hitFlashUntilMs
    ) {
        long now = System.currentTimeMillis();
        // A registered hit keeps LMB lit for a short flash
        if (mode == LmbTrollMode.COUNT_HITS && now < hitFlashUntilMs) {
            return true;
        }
        // Outside an active flash, the physical button must be held; in IGNORE_ENTITIES a held
        // button still shows as released over a living entity.
        if (!isBindingDown(client, attackKey)) {
            return false;
        }
        if (mode == LmbTrollMode.IGNORE_ENTITIES && isTargetingLivingEntity(client)) {
            return false;
        }
        return true;
    }

    public static long flashUntil(long now) {
        return now + HIT_FLASH_MS;
    }

    /**
     * Polls the given client's window the same way as the keystrokes module: mouse-type keys
     * through GLFW and others through the keyboard poll, returning false when there is no window.
     */
    private static boolean isBindingDown(class_310 client, class_304 binding) {
        if (client.method_22683() == null) {
            return false;
        }
        class_3675.class_306 key = class_3675.method_15981(binding.method_1428());
        long handle = client.method_22683().method_4490();
        int code = key.method_1444();
        if (key.method_1442() == class_3675.class_307.field_1672) {
            return GLFW.glfwGetMouseButton(handle, code) == GLFW.GLFW_PRESS;
        }
        return class_3675.method_15987(handle, code);
    }
}
