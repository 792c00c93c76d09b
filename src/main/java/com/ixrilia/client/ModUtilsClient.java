/*
 * Client entry point: it loads the shared config, starts the cosmetic and resource modules, and
 * hooks the client start, stop, end-of-tick and HUD render events. On each tick it runs the
 * modules' pending work, polls the GUI and chat-hider keys with edge detection, and spawns
 * particle trails behind the moving player and nearby rockets. The static display-name builders
 * put together the local player's name from an optional nick, a special-character icon, a rank
 * prefix and a suffix, all read from the static config set during initialization. Until that
 * config exists, the public builders return their input or plain text. In buildDisplayName and
 * buildLocalPlayerDisplayName the suffix is always added last.
 */
package com.ixrilia.client;

import com.ixrilia.IxriLiaMod;
import com.ixrilia.client.cape.CustomCapeModule;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.gui.GuiThemePresets;
import com.ixrilia.client.gui.KeybindCapture;
import com.ixrilia.client.gui.KeybindHelper;
import com.ixrilia.client.hud.CpsHudModule;
import com.ixrilia.client.hud.HudOverlayRenderer;
import com.ixrilia.client.itemswitch.ItemSwitchModule;
import com.ixrilia.client.optifine.OptifineModule;
import com.ixrilia.client.render.CustomParticleTexturesModule;
import com.ixrilia.client.render.HitColorModule;
import com.ixrilia.client.skin.SkinChangerModule;
import com.ixrilia.client.tweaks.BindCommandsModule;
import com.ixrilia.client.tweaks.HitSoundResourcePack;
import com.ixrilia.client.tweaks.KillEffectModule;
import com.ixrilia.client.tweaks.LegacyPacksModule;
import com.ixrilia.client.tweaks.NickHiderModule;
import com.ixrilia.client.tweaks.TotemDisplayModule;
import com.ixrilia.client.tweaks.ambient.AmbientParticlesModule;
import com.ixrilia.client.util.AmpersandFormatting;
import com.ixrilia.client.util.ClientSafety;
import com.ixrilia.config.ModConfig;
import com.ixrilia.config.RankColorSegment;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_1671;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_638;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ModUtilsClient implements ClientModInitializer {
    /**
     * Shared by every method here and assigned once in onInitializeClient; most builders check it
     * for null so they can run before initialization.
     */
    public static ModConfig config;
    /**
     * Assigned at initialization. isLocalPlayerName and isLocalPlayerChatMessage treat null as
     * "not local".
     */
    public static class_310 mc;

    /**
     * Holds the GUI key's pressed state from the previous poll, so the screen opens only on the
     * press edge and not on every tick the key is held.
     */
    private static boolean lastGuiKeyDown = false;
    /**
     * Holds the chat-hider key's state between polls. It is left untouched while chat or the
     * config screen is open.
     */
    private static boolean lastChatHiderKeyDown = false;
    /**
     * Holds the horizontal position where the last trail particle spawned. It starts at 0, so the
     * first spawn happens right away unless the player stands near the origin.
     */
    private static double lastTrailX = 0;
    private static double lastTrailZ = 0;
    /**
     * Counts ticks to halve the trail rate. Even after int overflow the parity still alternates,
     * because MIN_VALUE is even.
     */
    private static int trailTickCounter = 0;
    private static int fireworkTrailTickCounter = 0;

    /**
     * Spawns one particle at the player's feet every second tick, but only once the player has
     * moved far enough on the horizontal plane since the last spawn.
     */
    private static void spawnTrailParticles(class_310 client) {
        class_638 world = ClientSafety.clientWorld();
        if (client.field_1724 == null || world == null) {
            return;
        }

        // Only spawn particles if at least one trail type is enabled
        boolean hasAnyTrail = config.trailTweaks && 
            (config.trailFlame || config.trailWaterBubble || config.trailPurple);
        if (!hasAnyTrail) {
            return;
        }

        // Spawn particles at a reduced rate to avoid spam (every 2 ticks)
        trailTickCounter++;
        // The counter is raised before this test, so odd counts return early and particles spawn
        // on counts 2, 4, 6 and so on.
        if (trailTickCounter % 2 != 0) {
            return;
        }

        double x = client.field_1724.method_23317();
        double y = client.field_1724.method_23318();
        double z = client.field_1724.method_23321();

        // Only spawn if the player moved significantly since the last spawn
        double deltaX = x - lastTrailX;
        double deltaZ = z - lastTrailZ;
        // This is the squared horizontal distance, so no square root is needed. A 0.1 step on both
        // X and Z gives 0.01 + 0.01 = 0.02, which is not below the limit and spawns, while a 0.1
        // step on X alone gives 0.01 and is skipped.
        double movementDistance = deltaX * deltaX + deltaZ * deltaZ;
        if (movementDistance < 0.02) {
            return; // Player didn't move enough, don't spam particles
        }

        // The last position is updated only when a particle spawns, so small steps add up across
        // ticks until they pass the limit.
        lastTrailX = x;
        lastTrailZ = z;

        // The draw is shifted by 0.5 and scaled by 0.02 to give a small sideways drift centred on
        // zero; a draw of 0.75 gives 0.005.
        double vx = (world.field_9229.method_43058() - 0.5) * 0.02;
        double vz = (world.field_9229.method_43058() - 0.5) * 0.02;

        // Only one particle type is used even when several flags are on: flame first, then water
        // bubble, then purple.
        if (config.trailFlame) {
            world.method_8406(class_2398.field_11240, x, y, z, vx, 0.02, vz);
        } else if (config.trailWaterBubble) {
            world.method_8406(class_2398.field_11247, x, y, z, vx, 0.05, vz);
        } else if (config.trailPurple) {
            world.method_8406(class_2398.field_11249, x, y, z, vx, 0.02, vz);
        }
    }

    /**
     * Does the same as spawnFireworkTrailParticles's player counterpart, but puts one particle on
     * each rocket entity near the player, again every second tick and with no movement test.
     */
    private static void spawnFireworkTrailParticles(class_310 client) {
        class_638 world = ClientSafety.clientWorld();
        if (client.field_1724 == null || world == null) {
            return;
        }

        // Only spawn particles if at least one firework trail type is enabled
        boolean hasAnyFireworkTrail = config.fireworkTweaks && 
            (config.fireworkFlame || config.fireworkWaterBubble || config.fireworkPurple);
        if (!hasAnyFireworkTrail) {
            return;
        }

        // Spawn particles at a reduced rate to avoid spam (every 2 ticks)
        fireworkTrailTickCounter++;
        if (fireworkTrailTickCounter % 2 != 0) {
            return;
        }

        // Search for nearby FireworkRocketEntity within 64 blocks
        int processed = 0;
        // The search box is the player's bounding box grown by 64 in every direction, and the
        // filter takes every entity of the rocket class.
        for (class_1671 rocket : world.method_8390(class_1671.class, client.field_1724.method_5829().method_1014(64.0), e -> true)) {
            // The counter is compared before it is raised, so rockets 0 to 11 get particles and
            // the loop stops at the thirteenth, which caps the work at 12 rockets per spawn tick.
            if (processed++ >= 12) {
                break;
            }

            double x = rocket.method_23317();
            double y = rocket.method_23318();
            double z = rocket.method_23321();

            double vx = (world.field_9229.method_43058() - 0.5) * 0.02;
            double vz = (world.field_9229.method_43058() - 0.5) * 0.02;

            if (config.fireworkFlame) {
                world.method_8406(class_2398.field_11240, x, y, z, vx, 0.02, vz);
            } else if (config.fireworkWaterBubble) {
                world.method_8406(class_2398.field_11247, x, y, z, vx, 0.05, vz);
            } else if (config.fireworkPurple) {
                world.method_8406(class_2398.field_11249, x, y, z, vx, 0.02, vz);
            }
        }
    }

    @Override
    public void onInitializeClient() {
        // mc and config must be set before anything else, because the module setup calls and every
        // event handler below read them.
        mc = class_310.method_1551();
        config = ModConfig.load();
        // Key codes are sanitized and saved before any tick polls them.
        migrateLegacyKeyCodes(config);
        ItemSwitchModule.ensureFolderExists();
        ItemSwitchModule.invalidateAppliedResourceState();
        ItemSwitchModule.syncItemSwitchResourcesIfNeeded(false);
        HitSoundResourcePack.init();
        HitSoundResourcePack.syncIfNeeded();
        OptifineModule.init();
        LegacyPacksModule.init();
        GuiThemePresets.apply(config);
        CustomCapeModule.init();
        CustomParticleTexturesModule.init();
        SkinChangerModule.init();
        AmbientParticlesModule.register();

        // Texture and selection syncs are put off until the client has fully started; the matching
        // invalidation runs on CLIENT_STOPPING.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            HitColorModule.scheduleReload();
            ItemSwitchModule.onClientStarted();
            CustomCapeModule.syncSelection();
            SkinChangerModule.syncSelection();
            ChatHiderModule.onClientStart();
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            CustomCapeModule.invalidateTextures();
            CustomParticleTexturesModule.invalidateTextures();
            SkinChangerModule.invalidateTextures();
            ChatHiderModule.onClientStop();
        });

        // Runs at the end of every client tick. Deferred reloads are handled first, then per-tick
        // module updates, then key polling and particles.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HitColorModule.tickDeferredReload();
            ItemSwitchModule.tickPendingReload();
            HitSoundResourcePack.tickPendingReload();
            OptifineModule.tickPendingReload();
            LegacyPacksModule.tickPendingReload();
            KillEffectModule.tickCosmeticTotem();
            TotemDisplayModule.tick(client);
            BindCommandsModule.tick(client);
            AmbientParticlesModule.tick(client);
            CpsHudModule.tick(client);

            // A GLFW window handle, passed to glfwGetKey by handleModuleKey.
            long handle = mc.method_22683().method_4490();

            // Handle mod GUI keybinding.
            if (GuiScreenOpener.isConfigScreenOpen()) {
                // While the config screen is open, key input goes to capture, and lastGuiKeyDown
                // keeps its value. So a key still held when the screen closes does not open it
                // again until it is released and pressed.
                KeybindCapture.tick();
            } else {
                int guiKeyCode = KeybindHelper.sanitizeStoredKeyCode(config.guiKeyCode);
                // A sanitized code of 0 means no key is stored, so right Alt is used as the
                // default for opening the GUI.
                if (guiKeyCode == 0) {
                    guiKeyCode = GLFW.GLFW_KEY_RIGHT_ALT;
                }
                lastGuiKeyDown = handleModuleKey(handle, guiKeyCode, lastGuiKeyDown, GuiScreenOpener::open);
            }

            // The chat hider key is not polled while chat or the config screen is open, so keys
            // typed into or captured by the screen never toggle it. In those cases
            // lastChatHiderKeyDown keeps its previous value.
            if (client.field_1724 != null
                    && !GuiScreenOpener.isConfigScreenOpen()
                    && !GuiScreenOpener.isChatOpen()) {
                lastChatHiderKeyDown = handleModuleKey(handle,
                        KeybindHelper.sanitizeStoredKeyCode(config.chatHiderKey),
                        lastChatHiderKeyDown,
                        ChatHiderModule::toggle);
            }

            // Spawn trail particles if player is moving and trail tweaks are enabled
            if (client.field_1724 != null) {
                // Both spawners check the config flags themselves, so this call costs little when
                // trails are off.
                spawnTrailParticles(client);
                spawnFireworkTrailParticles(client);
            }
        });
        // The HUD renderer gets the value of tickCounter.method_60637(false) on every HUD draw.
        HudRenderCallback.EVENT.register((context, tickCounter) ->
                HudOverlayRenderer.render(context, tickCounter.method_60637(false)));
        IxriLiaMod.LOGGER.info("Q&K Tweaks client initialized.");
    }

    /**
     * True once onInitializeClient has loaded the config.
     */
    public static boolean isReady() {
        return config != null;
    }

    /** Plain base name before LuckPerms/specialCharacter tweaks. */
    public static class_5250 localPlayerBaseNameText(String username) {
        // Null becomes an empty string, so callers always get a text object.
        return class_2561.method_43470(username != null ? username : "");
    }

    /** Full nametag for the local player when tweak options are active; otherwise {@code literal(username)} like vanilla. */
    public static class_2561 buildLocalPlayerNametag(String username) {
        // Before the config is loaded, this matches the plain literal case below.
        if (config == null) {
            return class_2561.method_43470(username);
        }
        boolean useSpecialChar = hasSpecialCharacterPrefix();
        boolean useRank = config.luckpermsTweaks;
        boolean nick = NickHiderModule.isActive();
        // useRank only tests the flag and not hasRankText. With the flag on but no rank text, the
        // call still goes through buildLocalPlayerDisplayName, which then skips the rank.
        if (!nick && !useSpecialChar && !useRank && !hasSuffix()) {
            return class_2561.method_43470(username);
        }
        // With the nick hider active, the custom name is parsed for ampersand codes and falls back
        // to white, non-bold text.
        class_2561 base = nick
                ? AmpersandFormatting.literalWithFallback(NickHiderModule.getCustomName(), 0xFFFFFF, false)
                : class_2561.method_43470(username);
        return buildLocalPlayerDisplayName(base, useSpecialChar);
    }

    /**
     * A suffix needs its flag and some text that is not blank after trimming; text made only of
     * spaces counts as no suffix.
     */
    public static boolean hasSuffix() {
        return config != null && config.suffix
                && config.suffixText != null && !config.suffixText.trim().isEmpty();
    }

    public static class_2561 applySuffix(class_2561 displayName) {
        if (!hasSuffix()) {
            return displayName;
        }
        // Only the low 24 bits are kept, which drops any alpha byte; 0xFF55FF55 becomes 0x55FF55.
        int textRgb = config.suffixColor & 0xFFFFFF;
        int bracketRgb = config.suffixBracketColor & 0xFFFFFF;
        class_5250 open = class_2561.method_43470(" [")
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(bracketRgb))
                        .method_10982(config.suffixBracketBold));
        class_5250 text = AmpersandFormatting.literalWithFallback(config.suffixText.trim(), textRgb, config.suffixTextBold);
        class_5250 close = class_2561.method_43470("]")
                .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(bracketRgb))
                        .method_10982(config.suffixBracketBold));
        // The result is the name followed by " [", the suffix text and "]". The brackets share one
        // colour and bold setting, and the text has its own.
        return displayName.method_27661()
                .method_10852(open)
                .method_10852(text)
                .method_10852(close);
    }

    /**
     * The master switch must be on, and at least one of the seven prefix flags as well.
     */
    public static boolean hasSpecialCharacterPrefix() {
        return config != null && config.specialCharacterTweaks && (
                config.lightningPrefix || config.heartPrefix || config.leafPrefix || config.wavePrefix
                        || config.blackjackPrefix || config.firePrefix || config.batmanPrefix
        );
    }

    /** Special-character prefix only (no rank, no name). */
    public static class_2561 getSpecialCharIconOnly() {
        // Gives only the icon and its trailing space, checking the flags in the order lightning,
        // heart, leaf, wave, blackjack, fire, batman. The first flag that is on wins, and if none
        // is on the result is empty text.
        if (config == null || !config.specialCharacterTweaks) {
            return class_2561.method_43470("");
        }
        if (config.lightningPrefix) {
            return class_2561.method_43470("⚡ ").method_27692(class_124.field_1054);
        } else if (config.heartPrefix) {
            return class_2561.method_43470("♥ ").method_27692(class_124.field_1076);
        } else if (config.leafPrefix) {
            return class_2561.method_43470("🍃 ").method_27692(class_124.field_1060);
        } else if (config.wavePrefix) {
            return class_2561.method_43470("🌊 ").method_27692(class_124.field_1075);
        } else if (config.blackjackPrefix) {
            return class_2561.method_43470("♠ ").method_27692(class_124.field_1063);
        } else if (config.firePrefix) {
            return class_2561.method_43470("🔥 ").method_27692(class_124.field_1065);
        } else if (config.batmanPrefix) {
            return class_2561.method_43470("🦇 ").method_27692(class_124.field_1054);
        }
        return class_2561.method_43470("");
    }

    /** Applies only the special-character prefix tweak (no rank tweak). */
    public static class_2561 applySpecialCharacterPrefix(class_2561 baseName) {
        // The flags are checked in the same order as getSpecialCharIconOnly. If the master switch
        // is on but no prefix flag is, the name comes back unchanged at the end.
        if (config == null || !config.specialCharacterTweaks) {
            return baseName;
        }

        boolean colorName = config.specialCharacterColorName;

        if (config.lightningPrefix) {
            return class_2561.method_43470("⚡ ").method_27692(class_124.field_1054)
                    .method_10852(styleSpecialCharacterName(baseName, colorName, class_124.field_1054));
        } else if (config.heartPrefix) {
            return class_2561.method_43470("♥ ").method_27692(class_124.field_1076)
                    .method_10852(styleSpecialCharacterName(baseName, colorName, class_124.field_1076));
        } else if (config.leafPrefix) {
            return class_2561.method_43470("🍃 ").method_27692(class_124.field_1060)
                    .method_10852(styleSpecialCharacterName(baseName, colorName, class_124.field_1060));
        } else if (config.wavePrefix) {
            return class_2561.method_43470("🌊 ").method_27692(class_124.field_1075)
                    .method_10852(styleSpecialCharacterName(baseName, colorName, class_124.field_1075));
        } else if (config.blackjackPrefix) {
            // Blackjack and batman colour the name one character at a time, so they build the text
            // here instead of using styleSpecialCharacterName.
            class_5250 result = class_2561.method_43470("♠ ").method_27692(class_124.field_1063);
            // When shouldPreserveFormattedText accepts the name for the current nick source, the
            // name keeps its own styling after the icon.
            if (AmpersandFormatting.shouldPreserveFormattedText(baseName, nickSource())) {
                return result.method_10852(baseName.method_27661());
            }
            if (!colorName) {
                return result.method_10852(class_2561.method_43470(baseName.getString()).method_10862(PLAIN_NAME_STYLE));
            }
            String nameStr = baseName.getString();
            int i = 0;
            int charIndex = 0;
            // The loop steps by code point, so a surrogate pair such as an emoji counts as one
            // character for the alternation. For "Steve", S, e and e at indices 0, 2 and 4 get the
            // first format, and t and v get the second.
            while (i < nameStr.length()) {
                int cp = nameStr.codePointAt(i);
                result.method_10852(class_2561.method_43470(Character.toString(cp))
                        .method_27692(charIndex % 2 == 0 ? class_124.field_1063 : class_124.field_1061));
                i += Character.charCount(cp);
                charIndex++;
            }
            return result;
        } else if (config.firePrefix) {
            return class_2561.method_43470("🔥 ").method_27692(class_124.field_1065)
                    .method_10852(styleSpecialCharacterName(baseName, colorName, class_124.field_1065));
        } else if (config.batmanPrefix) {
            class_5250 result = class_2561.method_43470("🦇 ").method_27692(class_124.field_1054);
            if (AmpersandFormatting.shouldPreserveFormattedText(baseName, nickSource())) {
                return result.method_10852(baseName.method_27661());
            }
            if (!colorName) {
                return result.method_10852(class_2561.method_43470(baseName.getString()).method_10862(PLAIN_NAME_STYLE));
            }
            String nameStr = baseName.getString();
            int len = nameStr.codePointCount(0, nameStr.length());
            int i = 0;
            int charIndex = 0;
            while (i < nameStr.length()) {
                int cp = nameStr.codePointAt(i);
                // t runs from 0 at the first code point to 1 at the last, so red and green fade
                // together from 0xFFFF00 to 0x000000. For a five-character name, index 2 gives t =
                // 0.5 and r = g = 127, which is 0x7F7F00. A one-character name uses t = 0 and so
                // avoids a division by zero.
                double t = len <= 1 ? 0.0 : (double) charIndex / (len - 1);
                int r = (int) (255 * (1.0 - t));
                int g = (int) (255 * (1.0 - t));
                int b = 0;
                int rgb = (r << 16) | (g << 8) | b;
                result.method_10852(class_2561.method_43470(Character.toString(cp))
                        .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb))));
                i += Character.charCount(cp);
                charIndex++;
            }
            return result;
        }

        return baseName;
    }

    /**
     * White, as a name without "Color name" is shown. The name follows the coloured icon in the
     * same text, so without its own colour it would take the icon's.
     */
    private static final class_2583 PLAIN_NAME_STYLE = class_2583.field_24360.method_27703(class_5251.method_27717(0xFFFFFF));

    /**
     * Three outcomes: preserved styling as is, plain white text when name colouring is off, or the
     * whole name in the single format given.
     */
    private static class_5250 styleSpecialCharacterName(class_2561 baseName, boolean colorName, class_124 color) {
        if (AmpersandFormatting.shouldPreserveFormattedText(baseName, nickSource())) {
            return baseName.method_27661();
        }
        String plain = baseName.getString();
        if (!colorName) {
            return class_2561.method_43470(plain).method_10862(PLAIN_NAME_STYLE);
        }
        return class_2561.method_43470(plain)
                .method_10862(class_2583.field_24360.method_27706(color));
    }

    /**
     * The empty string stands for "no nick" when shouldPreserveFormattedText is asked about a
     * name.
     */
    private static String nickSource() {
        return NickHiderModule.isActive() ? NickHiderModule.getCustomName() : "";
    }

    /**
     * Styles only the name part when rank and prefix are both shown. With
     * specialCharacterColorName set, the prefix palette wins. Otherwise the name takes the rank
     * colour if luckpermsTweaksColorName is set, or white if not, and bold is always turned off.
     */
    private static class_5250 buildCombinedRankAndSpecialName(class_2561 baseName) {
        if (AmpersandFormatting.shouldPreserveFormattedText(baseName, nickSource())) {
            return baseName.method_27661();
        }
        if (config.specialCharacterColorName) {
            return styleSpecialCharacterNameForActivePrefix(baseName);
        }
        int nameRgb = config.luckpermsTweaksColorName ? (config.luckpermsTweaksColor & 0xFFFFFF) : 0xFFFFFF;
        return class_2561.method_43470(baseName.getString())
                .method_10862(class_2583.field_24360.method_10982(false).method_27703(class_5251.method_27717(nameRgb)));
    }

    /**
     * Returns empty text when there is nothing to show; otherwise it returns the rank followed by
     * one space.
     */
    private static class_5250 buildRankPart() {
        if (!config.luckpermsTweaksAllowMultipleColors) {
            // In single-colour mode a null or empty rank gives empty text with no trailing space.
            if (config.luckpermsTweaksRank == null || config.luckpermsTweaksRank.isEmpty()) {
                return class_2561.method_43473();
            }
            String rank = config.luckpermsTweaksRank + " ";
            int rgb = config.luckpermsTweaksColor & 0xFFFFFF;
            class_2583 baseStyle = class_2583.field_24360
                    .method_10982(config.luckpermsTweaksBold)
                    .method_27703(class_5251.method_27717(rgb));
            // The ampersand test looks at the raw rank, while the parse call gets it with the
            // space already added. Codes start from the base colour and bold.
            if (AmpersandFormatting.containsCodes(config.luckpermsTweaksRank)) {
                return AmpersandFormatting.parse(rank, baseStyle);
            }
            return class_2561.method_43470(rank).method_10862(baseStyle);
        }
        // In multi-colour mode each non-empty segment gets its own colour and all share the rank's
        // bold setting. Segments "[", "Mod" and "]" give "[Mod] ", and null or empty segments are
        // skipped.
        config.ensureRankColorSegments();
        class_2583 baseStyle = class_2583.field_24360.method_10982(config.luckpermsTweaksBold);
        class_5250 rank = class_2561.method_43473();
        boolean hasContent = false;
        for (RankColorSegment segment : config.luckpermsTweaksRankColors) {
            if (segment.text == null || segment.text.isEmpty()) {
                continue;
            }
            hasContent = true;
            int rgb = segment.color & 0xFFFFFF;
            class_2583 segmentStyle = baseStyle.method_27703(class_5251.method_27717(rgb));
            if (AmpersandFormatting.containsCodes(segment.text)) {
                rank.method_10852(AmpersandFormatting.parse(segment.text, segmentStyle));
            } else {
                rank.method_10852(class_2561.method_43470(segment.text).method_10862(segmentStyle));
            }
        }
        // If every segment was empty, no lone trailing space is left behind.
        if (!hasContent) {
            return class_2561.method_43473();
        }
        rank.method_10852(class_2561.method_43470(" "));
        return rank;
    }

    /**
     * Gives the whole name, with any prefix already on it, one new style: the rank colour or
     * white, and never bold.
     */
    private static class_5250 styleNameForRank(class_2561 nameWithOptionalPrefix) {
        if (AmpersandFormatting.shouldPreserveFormattedText(nameWithOptionalPrefix, nickSource())) {
            return nameWithOptionalPrefix.method_27661();
        }
        int nameRgb = config.luckpermsTweaksColorName ? (config.luckpermsTweaksColor & 0xFFFFFF) : 0xFFFFFF;
        return nameWithOptionalPrefix.method_27661()
                .method_10862(class_2583.field_24360.method_10982(false).method_27703(class_5251.method_27717(nameRgb)));
    }

    /** Colors the name with the palette of the active special-character prefix instead of the rank color. */
    private static class_5250 styleSpecialCharacterNameForActivePrefix(class_2561 baseName) {
        if (AmpersandFormatting.shouldPreserveFormattedText(baseName, nickSource())) {
            return baseName.method_27661();
        }
        // Blackjack and batman are checked before the other prefixes here. The name is coloured by
        // the same alternation and gradient as in applySpecialCharacterPrefix, but with no icon in
        // front.
        if (config.blackjackPrefix) {
            class_5250 result = class_2561.method_43473();
            String nameStr = baseName.getString();
            int i = 0;
            int charIndex = 0;
            while (i < nameStr.length()) {
                int cp = nameStr.codePointAt(i);
                result.method_10852(class_2561.method_43470(Character.toString(cp))
                        .method_27692(charIndex % 2 == 0 ? class_124.field_1063 : class_124.field_1061));
                i += Character.charCount(cp);
                charIndex++;
            }
            return result;
        }
        if (config.batmanPrefix) {
            class_5250 result = class_2561.method_43473();
            String nameStr = baseName.getString();
            int len = nameStr.codePointCount(0, nameStr.length());
            int i = 0;
            int charIndex = 0;
            while (i < nameStr.length()) {
                int cp = nameStr.codePointAt(i);
                double t = len <= 1 ? 0.0 : (double) charIndex / (len - 1);
                int r = (int) (255 * (1.0 - t));
                int g = (int) (255 * (1.0 - t));
                int b = 0;
                int rgb = (r << 16) | (g << 8) | b;
                result.method_10852(class_2561.method_43470(Character.toString(cp))
                        .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(rgb))));
                i += Character.charCount(cp);
                charIndex++;
            }
            return result;
        }
        // The remaining prefixes colour the whole name in their format, with name colouring forced
        // on.
        if (config.lightningPrefix) {
            return styleSpecialCharacterName(baseName, true, class_124.field_1054);
        }
        if (config.heartPrefix) {
            return styleSpecialCharacterName(baseName, true, class_124.field_1076);
        }
        if (config.leafPrefix) {
            return styleSpecialCharacterName(baseName, true, class_124.field_1060);
        }
        if (config.wavePrefix) {
            return styleSpecialCharacterName(baseName, true, class_124.field_1075);
        }
        if (config.firePrefix) {
            return styleSpecialCharacterName(baseName, true, class_124.field_1065);
        }
        // With no prefix flag on, the name becomes unstyled plain text.
        return class_2561.method_43470(baseName.getString());
    }

    public static class_2561 applyRankPrefix(class_2561 nameWithOptionalPrefix) {
        // The rank needs both the tweak flag and hasRankText; otherwise the input comes back
        // untouched.
        if (config == null || !config.luckpermsTweaks || !config.hasRankText()) {
            return nameWithOptionalPrefix;
        }
        class_5250 rankPart = buildRankPart();
        class_5250 namePart = styleNameForRank(nameWithOptionalPrefix);
        return rankPart.method_10852(namePart);
    }

    /**
     * Applies the rank, then the suffix, and never the special-character prefix.
     */
    public static class_2561 applyLocalPlayerNameTweaks(class_2561 baseName) {
        if (config == null) return baseName;
        class_2561 result = baseName;

        if (config.luckpermsTweaks && config.hasRankText()) {
            result = applyRankPrefix(result);
        }

        return applySuffix(result);
    }

    public static boolean isLocalPlayerName(String name) {
        if (name == null || mc == null) return false;
        // An exact, case-sensitive match against mc.method_1548().method_1676().
        return name.equals(mc.method_1548().method_1676());
    }

    public static boolean isLocalPlayerChatMessage(String message) {
        if (message == null || mc == null) return false;
        // Every candidate from the nick hider is tried, and null or empty candidates are skipped,
        // so an empty name never matches every message.
        for (String name : NickHiderModule.localNameCandidates()) {
            if (name == null || name.isEmpty()) continue;
            // A message counts as local for a "<name> " or "name: " prefix. It also counts if the
            // name stands as a whole word right before ": ", so "[Tag] Steve: hi" matches and
            // "Steven: hi" or "Alex: hi Steve, look: this" do not.
            if (message.startsWith("<" + name + "> ") || message.startsWith(name + ": ")) return true;
            // Only the first "name: " in the message is tested. Position 0 is left out here
            // because the startsWith check above already covers it.
            int idx = message.indexOf(name + ": ");
            if (idx > 0 && !Character.isLetterOrDigit(message.charAt(idx - 1)) && message.charAt(idx - 1) != '_') return true;
        }
        return false;
    }

    /**
     * The rank-and-suffix result is returned unless a special prefix is both requested and active.
     */
    public static class_2561 buildLocalPlayerDisplayName(class_2561 baseName, boolean includeSpecialCharacter) {
        class_2561 result = applyLocalPlayerNameTweaks(baseName);
        if (!includeSpecialCharacter || !hasSpecialCharacterPrefix()) {
            return result;
        }

        // With a rank active, the name is rebuilt from the untouched baseName through
        // buildDisplayName, and the result above is thrown away so the rank and suffix are not
        // added twice.
        if (config.luckpermsTweaks && config.hasRankText()) {
            return buildDisplayName(baseName);
        }

        // Rank text is not active on this path. The prefix is applied to the name alone and the
        // suffix after it, so the suffix keeps its own colours and bold.
        return applySuffix(applySpecialCharacterPrefix(baseName));
    }

    /**
     * Picks one of four layouts depending on whether the special prefix and the rank are active,
     * then adds the suffix.
     */
    public static class_2561 buildDisplayName(class_2561 baseName) {
        if (config == null) return baseName;

        boolean useSpecial = hasSpecialCharacterPrefix();
        boolean useRank = config.luckpermsTweaks && config.hasRankText();
        class_2561 result;

        if (!useSpecial && !useRank) {
            result = baseName;
        } else if (useSpecial && !useRank) {
            result = applySpecialCharacterPrefix(baseName);
        } else if (!useSpecial) {
            result = applyRankPrefix(baseName);
        } else {
            // The name is styled by buildCombinedRankAndSpecialName instead of
            // applySpecialCharacterPrefix, so the icon is built separately and placed by
            // specialCharacterIconBefore.
            class_5250 namePart = buildCombinedRankAndSpecialName(baseName);
            class_5250 rankPart = buildRankPart();
            class_2561 iconOnly = getSpecialCharIconOnly();
            // With specialCharacterIconBefore, the order is icon, rank, name. Otherwise it is
            // rank, icon, name. For example, "⚡ [Mod] Steve" versus "[Mod] ⚡ Steve". Both orders
            // join the parts under an empty text, so the rank's style never carries onto the rest.
            result = config.specialCharacterIconBefore
                    ? class_2561.method_43473().method_10852(iconOnly).method_10852(rankPart).method_10852(namePart)
                    : class_2561.method_43473().method_10852(rankPart).method_10852(iconOnly).method_10852(namePart);
        }

        return applySuffix(result);
    }

    /**
     * Returns the key's current state for the caller to store. onToggle runs only when the key
     * goes from up to down, and a code of 0 means unbound, which always reports the key as up.
     */
    private static boolean handleModuleKey(long handle, int keyCode, boolean lastDown, Runnable onToggle) {
        if (keyCode == 0) {
            return false;
        }
        boolean down = GLFW.glfwGetKey(handle, keyCode) == GLFW.GLFW_PRESS;
        if (down && !lastDown) {
            onToggle.run();
        }
        return down;
    }

    /**
     * Does nothing before the config is loaded; otherwise the new key is saved to disk right away.
     */
    public static void setGuiKey(int keyCode) {
        if (config == null) return;
        config.guiKeyCode = keyCode;
        config.save();
    }

    /**
     * Rewrites stored key codes that sanitizeStoredKeyCode changes and saves only if something
     * changed.
     */
    private static void migrateLegacyKeyCodes(ModConfig config) {
        int gui = KeybindHelper.sanitizeStoredKeyCode(config.guiKeyCode);
        int chatHider = KeybindHelper.sanitizeStoredKeyCode(config.chatHiderKey);
        boolean changed = false;
        // A GUI code sanitized to 0 is stored as 0, and the tick handler then falls back to right
        // Alt.
        if (gui != config.guiKeyCode) {
            config.guiKeyCode = gui;
            changed = true;
        }
        if (chatHider != config.chatHiderKey) {
            // A chat-hider code that changes to 0 is replaced by the T key. A code that was
            // already 0 is left as is and stays unbound.
            config.chatHiderKey = chatHider != 0 ? chatHider : GLFW.GLFW_KEY_T;
            changed = true;
        }
        if (changed) {
            config.save();
        }
    }
}
