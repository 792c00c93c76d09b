package com.ixrilia.client.tweaks.ambient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrilia.TestGame;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.FeatureBridge;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.config.ModConfig;

import java.util.List;

import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_9801;
import net.minecraft.client.main.Main;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Ambient particles and fireflies: spawned and aged by the tick, drawn after translucent (job 27). */
class AmbientParticlesTest {
    /**
     * Started once for the whole class and shared by both tests; only the screen calls use it
     * directly.
     */
    private static class_310 mc;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    @BeforeEach
    void particlesOn() {
        // A new config in the static field undoes whatever an earlier test changed, such as world
        // tweaks turned off at the end of the first test.
        ModConfig config = ModUtilsClient.config = new ModConfig();
        config.worldTweaks = true;
        config.worldTweaksAmbientParticles = true;
        config.ambientCount = 10;
        config.firefliesEnabled = true;
        // Without this, particles spawned by an earlier test would already be counted on the first
        // frame.
        AmbientParticlesModule.clear();
    }

    /**
     * The batches a frame draws after translucent: ambient quads, then firefly quads. The frame is
     * drawn a whole tick after the last tick, so at tick delta 1.
     */
    private static List<class_9801> render() {
        try {
            // At 20 ticks a second one tick lasts 50 ms, so sleeping that long puts the frame at
            // the tick delta of 1 that the comment above names.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Only this frame's batches should be returned, so earlier ones are dropped first.
        class_286.drawn.clear();
        Main.frame();
        // Copied because the next render clears the shared list again.
        return List.copyOf(class_286.drawn);
    }

    /** Ambient quads drawn, and whether a firefly batch followed. */
    private static String quads() {
        List<class_9801> batches = render();
        // A quad has four positions, so the first batch's position count divided by 4 gives the
        // particle count: 40 positions and two batches give "10+fireflies". An empty list gives
        // "none" before get(0) could throw.
        return batches.isEmpty() ? "none" : batches.get(0).positions().size() / 4 + (batches.size() == 2 ? "+fireflies" : "");
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Main.tick();
        }
    }

    @Test
    void spawnedUpToTheCountAgedEachTickAndClearedByOtherScreens() {
        Main.tick();
        // One tick spawns only 3 of the 10 particles; three more ticks reach the count of 10 and
        // go no higher.
        assertEquals("3+fireflies", quads());
        ticks(3);
        assertEquals("10+fireflies", quads());
        List<Vector3f> before = render().get(0).positions();
        Main.tick();
        // A tick ages every particle, so the positions of the same quads must differ.
        assertNotEquals(before, render().get(0).positions());
        // The counter-clockwise (front) side faces the camera, which looks along +z: culling keeps it.
        Vector3f normal = new Vector3f(before.get(1)).sub(before.get(0))
                .cross(new Vector3f(before.get(2)).sub(before.get(1)));
        assertTrue(normal.z < 0);

        // A tick with another screen open clears the particles. The screen is closed again before
        // the frame, and no tick runs between, so nothing is respawned.
        mc.method_1507(new class_408(""));
        Main.tick();
        mc.method_1507(null);
        assertEquals("none", quads());

        // Four ticks bring particles back, so the "none" that follows comes from setEnabled.
        // Setting the field back to true without a tick between still draws nothing.
        ticks(4);
        FeatureBridge.setEnabled("world_tweaks", false);
        ModUtilsClient.config.worldTweaks = true;
        assertEquals("none", quads());
    }

    @Test
    void keptWithoutAgingWhileTheConfigScreenIsOpen() {
        ticks(4);
        Object before = render().get(0).positions();
        // Here the config screen is the one open during the tick, unlike the other-screen case
        // above.
        GuiScreenOpener.open();
        assertTrue(GuiScreenOpener.isConfigScreenOpen());
        Main.tick();
        // Closed before the frame so the frame is drawn with no screen open. Equal positions then
        // show that the tick neither aged nor cleared the particles.
        GuiScreenOpener.closeIfOpen();
        assertEquals(before, render().get(0).positions());
    }
}
