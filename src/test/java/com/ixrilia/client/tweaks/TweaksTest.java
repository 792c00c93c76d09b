/*
 * Covers kill effects, the totem pop display, bound commands, hit sounds, hurt cam, swing fix, fog
 * and server resource packs, each by setting config fields and calling the module methods the
 * mixins call. Each test replaces ModUtilsClient.config with a fresh ModConfig. Effects are read
 * from what the test client records: added emitters, the floating item, sent commands and packets,
 * added packs and reload counts. Tests that need real key input are skipped through assumeTrue.
 */
package com.ixrilia.client.tweaks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.config.CommandBinding;
import com.ixrilia.config.ModConfig;
import com.ixrilia.mixin.client.ClientPlayNetworkHandlerMixin;
import com.mojang.authlib.GameProfile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1066;
import net.minecraft.class_1282;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_2663;
import net.minecraft.class_2720;
import net.minecraft.class_2856;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_4587;
import net.minecraft.class_702;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;

/** Kill effects, totem display, bind commands, hit sounds, hurt cam, swing fix, fog, misc (jobs 20-26, 28). */
class TweaksTest {
    private static class_310 mc;
    private ModConfig config;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void freshConfig() {
        // A new ModConfig per test keeps one test's settings out of the next.
        config = ModUtilsClient.config = new ModConfig();
    }

    /**
     * Down and up each get their own tick, so the key is seen held for one tick, then released.
     */
    private static void press(int key) {
        TestGame.keyDown(key);
        Main.tick();
        TestGame.keyUp(key);
        Main.tick();
    }

    private class_746 foe() {
        // A random UUID makes each foe a distinct player; adding it to the world lets the
        // kill-effect code find it by entity id.
        class_746 foe = new class_746(mc.field_1687, new GameProfile(UUID.randomUUID(), "Foe"));
        mc.field_1687.method_53875(foe);
        return foe;
    }

    @Test
    void totemKillEffectPopsOnAVictimThePlayerDamagedLast() {
        config.killEffect = true;
        config.killEffectType = KillEffectType.TOTEM.id();
        config.killEffectTotemPop = KillEffectTotemPop.VICTIM.id();
        List<class_702.AddedEmitter> emitters = mc.field_1713.addedEmitters;
        emitters.clear();
        class_746 foe = foe();

        // ClientPlayNetworkHandlerMixin: entity damage, then the death status.
        assertTrue(KillEffectModule.matchesTarget(foe));
        KillEffectModule.noteVictimDamage(foe.method_5628(), true);
        KillEffectModule.onEntityKilled(foe);
        // One emitter is recorded: the foe, the totem particle type and 30.
        assertEquals(List.of(new class_702.AddedEmitter(foe, class_2398.field_11220, 30)), emitters);

        // The later note without player damage replaces the earlier one, so the second kill adds
        // no emitter.
        KillEffectModule.noteVictimDamage(foe.method_5628(), true);
        KillEffectModule.noteVictimDamage(foe.method_5628(), false);
        KillEffectModule.onEntityKilled(foe);
        assertEquals(1, emitters.size());

        // With the target set to mobs, a player foe no longer matches.
        config.killEffectTarget = KillEffectTarget.MOBS.id();
        KillEffectModule.noteVictimDamage(foe.method_5628(), true);
        assertFalse(KillEffectModule.matchesTarget(foe));
    }

    /**
     * The game's onEntityStatus with ClientPlayNetworkHandlerMixin's death-status hook where its
     * {@code @At} puts it: off the client thread the handler queues the packet for it and aborts.
     */
    private static void onEntityStatus(class_2663 packet) {
        // Reads the hook's @Inject target. A HEAD hook runs before the thread check, so off the
        // client thread it runs there and again when the queued call re-enters on the client
        // thread. Any other target runs it once, on the client thread.
        boolean head = Arrays.stream(ClientPlayNetworkHandlerMixin.class.getDeclaredMethods())
                .filter(method -> method.getName().equals("qk$onEntityDeathStatus"))
                .anyMatch(method -> method.getAnnotation(Inject.class).at()[0].value().equals("HEAD"));
        Object handler = new ClientPlayNetworkHandlerMixin() {};
        if (head) {
            TestGame.hook(handler, "qk$onEntityDeathStatus", packet, null);
        }
        if (!mc.method_18854()) {
            mc.execute(() -> onEntityStatus(packet));
            return;
        }
        if (!head) {
            TestGame.hook(handler, "qk$onEntityDeathStatus", packet, null);
        }
    }

    @Test
    void oneDeathStatusFromTheNetworkThreadPlaysOneEffect() throws Exception {
        config.killEffect = true;
        config.killEffectType = KillEffectType.TOTEM.id();
        config.killEffectTotemPop = KillEffectTotemPop.VICTIM.id();
        mc.field_1713.addedEmitters.clear();
        class_746 foe = foe();
        // The foe's last damage source is the local player, so the death is credited to the player
        // without noteVictimDamage.
        foe.recentDamageSource = new class_1282(mc.field_1724);

        Thread network = new Thread(() -> onEntityStatus(new class_2663(foe.method_5628(), KillEffectModule.deathStatus())));
        network.start();
        network.join();
        // The ticks let the client run the call the network thread queued; exactly one emitter
        // must result, whichever way the hook is injected.
        Main.tick();
        Main.tick();
        assertEquals(1, mc.field_1713.addedEmitters.size());
    }

    @Test
    void hiddenTotemPopShowsOnlyTheKillEffectsOwnTotem() {
        config.hideTotemPopItem = true;
        config.killEffect = true;
        config.killEffectType = KillEffectType.TOTEM.id();
        // GameRendererMixin.showFloatingItem cancels a totem while this holds.
        assertTrue(MiscTweaksModule.hideTotemPopItem() && !KillEffectModule.isCosmeticTotemActive());

        class_746 foe = foe();
        KillEffectModule.noteVictimDamage(foe.method_5628(), true);
        KillEffectModule.onEntityKilled(foe); // the default pop mode is on the local player
        assertTrue(mc.field_1773.floatingItem().method_31574(class_1802.field_8288));
        assertTrue(KillEffectModule.isCosmeticTotemActive());
        // The cosmetic totem counts as active only for a limited time; it has ended within 45
        // ticks.
        for (int i = 0; i < 45; i++) {
            Main.tick();
        }
        assertFalse(KillEffectModule.isCosmeticTotemActive());
    }

    @Test
    void totemDisplayKeyPopsTheTotemOncePerPress() {
        assumeTrue(TestGame.hasInput());
        config.TotemDisplay.enabled = true;
        config.TotemDisplay.displayKeyCode = GLFW.GLFW_KEY_J;
        mc.field_1773.method_3189(null);
        TestGame.keyDown(GLFW.GLFW_KEY_J);
        Main.tick();
        assertTrue(TotemDisplayModule.isTotemStack(mc.field_1773.floatingItem()));
        // The floating item is cleared while J is still held; the later ticks must not pop it
        // again, so it stays null.
        mc.field_1773.method_3189(null);
        Main.tick();
        TestGame.keyUp(GLFW.GLFW_KEY_J);
        Main.tick();
        assertNull(mc.field_1773.floatingItem());

        // With chat open a press of the display key is ignored.
        mc.method_1507(new class_408(""));
        press(GLFW.GLFW_KEY_J);
        mc.method_1507(null);
        assertNull(mc.field_1773.floatingItem());
    }

    @Test
    void totemDisplayHidesOrScalesThePoppedTotem() {
        config.TotemDisplay.enabled = true;
        // 150.4 percent comes out as exactly 1.5, so the fraction of a percent is dropped.
        config.TotemDisplay.scalePercent = 150.4;
        // GameRendererMixin's renderFloatingItem hooks.
        assertFalse(TotemDisplayModule.isTotemHidden());
        assertEquals(1.5f, TotemDisplayModule.getScaleFactor());
        assertTrue(TotemDisplayModule.isTotemStack(new class_1799(class_1802.field_8288)));
        assertFalse(TotemDisplayModule.isTotemStack(new class_1799(class_1802.field_22022)));
        config.TotemDisplay.hideTotem = true;
        assertTrue(TotemDisplayModule.isTotemHidden());
    }

    @Test
    void boundKeySendsTheFirstCommandOnItsPressOnly() {
        assumeTrue(TestGame.hasInput());
        config.bindCommands = true;
        // Two bindings share K; only the first, "//home ", is sent. The L binding "/" sends
        // nothing.
        config.commandBindings.add(new CommandBinding(GLFW.GLFW_KEY_K, "//home "));
        config.commandBindings.add(new CommandBinding(GLFW.GLFW_KEY_K, "other"));
        config.commandBindings.add(new CommandBinding(GLFW.GLFW_KEY_L, "/"));
        List<String> sent = mc.method_1562().sentCommands;
        sent.clear();
        TestGame.keyDown(GLFW.GLFW_KEY_K);
        Main.tick();
        Main.tick();
        TestGame.keyUp(GLFW.GLFW_KEY_K);
        press(GLFW.GLFW_KEY_L);
        // K stays held across two ticks yet sends once. "//home " is sent as "/home", losing one
        // leading slash and the trailing space.
        assertEquals(List.of("/home"), sent);

        // A press while chat is open sends nothing, so the count stays 1.
        mc.method_1507(new class_408(""));
        press(GLFW.GLFW_KEY_K);
        mc.method_1507(null);
        assertEquals(1, sent.size());
    }

    @Test
    void clapPackIsWrittenFromTheJarAndVanillaRemovesIt() throws Exception {
        FeatureBridge.setEnabled("hit_sound", true);
        HitSoundModule.setPreset(HitSoundPreset.CLAP);
        Path damage = HitSoundResourcePack.packRoot().resolve("assets/minecraft/sounds/damage");
        for (int i = 1; i <= 3; i++) {
            try (InputStream jar = getClass().getClassLoader()
                    .getResourceAsStream("assets/qk_tweaks/sounds/hit/clap/hit" + i + ".ogg")) {
                // Each written hit sound must match the jar's ogg byte for byte.
                assertArrayEquals(jar.readAllBytes(), Files.readAllBytes(damage.resolve("hit" + i + ".ogg")));
            }
        }
        assertTrue(HitSoundResourcePack.shouldApplyResourcePack());
        int reloads = mc.reloadCount();
        Main.tick();
        Main.tick();
        // Two ticks with the pack pending cause exactly one resource reload.
        assertEquals(reloads + 1, mc.reloadCount());

        HitSoundModule.setPreset(HitSoundPreset.VANILLA);
        // The vanilla preset deletes the sound files, but pack.mcmeta stays in the pack root.
        assertFalse(Files.exists(damage.resolve("hit1.ogg")));
        assertFalse(HitSoundResourcePack.shouldApplyResourcePack());
        assertTrue(Files.exists(HitSoundResourcePack.packRoot().resolve("pack.mcmeta")));
    }

    @Test
    void oldHurtCamRollsByHurtTimeAndIntensity() {
        config.hurtCam = true;
        config.hurtCamOldStyle = true;
        config.hurtCamIntensity = 2.04;
        mc.field_1724.field_6235 = 5;
        mc.field_1724.field_6254 = 10;
        assertTrue(HurtCamModule.shouldReplaceTiltViewWhenHurt());
        class_4587 matrices = new class_4587();
        HurtCamModule.applyOldTilt(matrices, 0.0f);
        Matrix4f m = matrices.method_23760().method_23761();
        // The roll in degrees is sin((hurt/max)^4 * π) * 14 * intensity. Here 5 of 10 gives 0.5^4
        // = 0.0625, and sin(0.19635) * 28 ≈ 5.46°; the 2.04 setting enters as 2.0.
        double expected = Math.sin(Math.pow(0.5, 4) * Math.PI) * 14.0 * 2.0;
        assertEquals(expected, Math.toDegrees(Math.atan2(m.m01(), m.m00())), 1e-4);

        // SimpleOptionMixin's damage tilt value for the new style, and the "disable" switch.
        config.hurtCamOldStyle = false;
        assertTrue(HurtCamModule.shouldOverrideDamageTiltOption());
        // The new style hands the game's damage tilt option 2.0, the same 2.04 cut to 2.0.
        assertEquals(2.0, HurtCamModule.getEffectiveDamageTiltStrength(), 1e-9);
        config.hurtCamDisable = true;
        assertEquals(0.0, HurtCamModule.getEffectiveDamageTiltStrength());
        config.hurtCamOldStyle = true;
        class_4587 untouched = new class_4587();
        HurtCamModule.applyOldTilt(untouched, 0.0f);
        // With hurtCamDisable on, the old tilt leaves the matrix at identity.
        assertTrue(untouched.method_23760().method_23761().equals(new Matrix4f()));
    }

    @Test
    void swingFixDurationAndMainHandAttackSpeed() {
        config.itemTweaksSwingFix = true;
        // The fix alone gives 6 ticks, a speed of 10.0 gives 12, and 7.9 without the fix gives 8.
        // The viewmodel changer's swing setting makes it return null.
        assertEquals(6, SwingFixModule.resolveHandSwingDuration());
        config.itemTweaksSwingSpeedEnabled = true;
        config.itemTweaksSwingSpeed = 10.0;
        assertEquals(12, SwingFixModule.resolveHandSwingDuration());
        config.itemTweaksSwingFix = false;
        config.itemTweaksSwingSpeed = 7.9;
        assertEquals(8, SwingFixModule.resolveHandSwingDuration());
        config.ViewmodelChanger.enabled = true;
        config.ViewmodelChanger.booleanSettings.changeSwing = true;
        assertNull(SwingFixModule.resolveHandSwingDuration());

        // ItemStackAttributeMixin: only the player's own main-hand sword gets the configured speed.
        config.itemTweaksSwingFix = true;
        config.itemTweaksAttackSpeed = 4.0;
        class_1799 sword = new class_1799(class_1802.field_22022);
        mc.field_1724.equipment.put(class_1304.field_6173, sword);
        // Only this exact stack in the main-hand slot is rewritten; the same stack in another slot
        // is not.
        assertTrue(SwingFixModule.shouldRewriteMainHandAttackSpeed(sword, class_1304.field_6173));
        assertFalse(SwingFixModule.shouldRewriteMainHandAttackSpeed(sword, class_1304.field_6171));
        // A copy of the held sword is a different stack, so it is not rewritten.
        assertFalse(SwingFixModule.shouldRewriteMainHandAttackSpeed(sword.method_7972(), class_1304.field_6173));
        assertEquals(4.0, SwingFixModule.getAttackSpeed());
    }

    @Test
    void fogAppliesWithWorldTweaksAndOnlyInF5KeepsFirstPersonVanilla() {
        // A fresh config has world tweaks off, so no fog is applied.
        assertFalse(WorldTweaksModule.shouldApplyFog());
        config.worldTweaks = true;
        assertTrue(WorldTweaksModule.shouldApplyFog());
        config.worldTweaksFogOnlyInF5 = true;
        assertFalse(WorldTweaksModule.shouldApplyFog());
        config.worldTweaksFogOnlyInF5 = false;
        config.worldTweaksFogEnabled = false;
        assertFalse(WorldTweaksModule.shouldApplyFog());
    }

    @Test
    void skippedServerPackIsRequestedAgainWhenSkippingStops() throws Exception {
        config.skipServerResourcePacks = true;
        UUID id = UUID.randomUUID();
        // ClientCommonNetworkHandlerMixin: remembered, then skipped.
        MiscTweaksModule.rememberServerResourcePack(new class_2720(id, "https://example.com/p.zip", "abc"));
        assertTrue(MiscTweaksModule.skipServerResourcePacks());

        // The settings row turning skipping off.
        config.skipServerResourcePacks = false;
        MiscTweaksModule.reapplyServerResourcePack();
        // Reapplying sends the server a status packet for the remembered id and adds the pack with
        // the same id, URL and hash.
        assertEquals(new class_2856(id, class_2856.class_2857.field_13016), last(mc.method_1562().sentPackets));
        class_1066.AddedPack added = mc.method_1516().addedPacks.get(0);
        assertEquals(id + " https://example.com/p.zip abc", added.id() + " " + added.url() + " " + added.hash());
        MiscTweaksModule.clearServerResourcePack();
        assertTrue(mc.method_1516().addedPacks.isEmpty());

        // A file URL gets a different status back and is not added as a pack.
        MiscTweaksModule.rememberServerResourcePack(new class_2720(id, "file:///p.zip", "abc"));
        MiscTweaksModule.reapplyServerResourcePack();
        assertEquals(new class_2856(id, class_2856.class_2857.field_13015), last(mc.method_1562().sentPackets));
        assertTrue(mc.method_1516().addedPacks.isEmpty());
    }

    /**
     * Throws on an empty list, so a test calling it needs at least one sent packet.
     */
    private static Object last(List<?> list) {
        return list.get(list.size() - 1);
    }
}
