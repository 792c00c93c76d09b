/*
 * Draws the local player's latency as a single scaled text label. render checks the enabled flag,
 * a present player and HudVisibility, then reads the ping, formats it and picks a colour before
 * passing everything to HudDrawUtil. computeBounds measures the same text, so the reported box
 * follows the current ping's length. The ping comes from the connection's player list entry for
 * the local player, and 0 is shown whenever that entry cannot be found.
 */
package com.ixrilia.client.hud;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.config.ModConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public final class PingHudModule {
    private static final class_310 MC = class_310.method_1551();

    private PingHudModule() {
    }

    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.pingHud;
    }

    public static void render(class_332 context) {
        if (!isEnabled() || MC.field_1724 == null) {
            return;
        }
        ModConfig config = ModUtilsClient.config;
        if (!HudVisibility.shouldRender(MC, HudElement.PING, config.pingHudShowInChat, config.pingHudShowInGui, config.pingHudShowInF3)) {
            return;
        }
        int ping = resolvePing();
        String text = displayText(config, ping);
        int color = resolveColor(config, ping);
        float scale = HudScaleUtil.snapScale((float) Math.max(0.5, config.pingHudScale));
        // The position is truncated to int here, while computeBounds passes the configured values
        // unchanged.
        HudDrawUtil.drawScaledStatLabel(
                context,
                MC.field_1772,
                text,
                (int) config.pingHudPosX,
                (int) config.pingHudPosY,
                scale,
                color,
                config.pingHudShadow,
                config.pingHudBackground,
                config.pingHudBgColor,
                config.pingHudPadding
        );
    }

    /**
     * With the suffix option on, the number goes through the configured format template; otherwise
     * only the bare number is shown.
     */
    public static String displayText(ModConfig config, int ping) {
        return config.pingHudShowMsSuffix
                ? HudFormatUtil.format(config.pingHudFormat, ping)
                : String.valueOf(ping);
    }

    public static HudBounds computeBounds(ModConfig config) {
        return HudDrawUtil.measureScaledStatLabel(
                MC.field_1772,
                displayText(config, resolvePing()),
                config.pingHudPosX,
                config.pingHudPosY,
                HudScaleUtil.snapScale((float) Math.max(0.5, config.pingHudScale)),
                config.pingHudBackground,
                config.pingHudPadding
        );
    }

    /**
     * Returns 0 when there is no connection, no player or no list entry for the player's id, so a
     * missing entry looks the same as a real ping of 0.
     */
    private static int resolvePing() {
        if (MC.method_1562() == null || MC.field_1724 == null) {
            return 0;
        }
        class_640 entry = MC.method_1562().method_2871(MC.field_1724.method_5667());
        return entry != null ? entry.method_2959() : 0;
    }

    /**
     * The good threshold is checked first, so it wins when the thresholds overlap; with good 50
     * and bad 150, a ping of 40 is good, 100 is medium and 200 is bad.
     */
    private static int resolveColor(ModConfig config, int ping) {
        if (!config.pingHudColorByLatency) {
            return config.pingHudColor;
        }
        if (ping <= config.pingHudGoodThreshold) {
            return config.pingHudGoodColor;
        }
        if (ping >= config.pingHudBadThreshold) {
            return config.pingHudBadColor;
        }
        return config.pingHudMediumColor;
    }
}
