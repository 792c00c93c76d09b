/*
 * Runs the ambient particle and firefly effects. tick keeps two static lists in step with the
 * config, removing expired entries and topping them up around the player. render, hooked after
 * translucent world rendering by register, draws whatever those lists hold. The lists are the only
 * state shared between the two, so render draws nothing until tick has filled them. Each effect is
 * gated on world tweaks, the ambient particles toggle and the F5 check, and its list is cleared
 * once it turns off.
 */
package com.ixrilia.client.tweaks.ambient;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.gui.GuiScreenOpener;
import com.ixrilia.client.tweaks.WorldTweaksModule;
import com.ixrilia.client.util.ClientSafety;
import com.ixrilia.config.ModConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5819;

@Environment(EnvType.CLIENT)
public final class AmbientParticlesModule {
    /**
     * New entries per tick are capped, so an empty list grows gradually: reaching 300 ambient
     * particles takes 100 ticks.
     */
    private static final int MAIN_SPAWN_CAP = 3;
    private static final int FIREFLY_SPAWN_CAP = 2;
    /**
     * Static, so contents outlive any one call; clear empties them whenever the player, world or
     * setting goes away.
     */
    private static final List<AmbientParticle> PARTICLES = new ArrayList<>();
    private static final List<FireflyParticle> FIREFLIES = new ArrayList<>();

    private AmbientParticlesModule() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(AmbientParticlesModule::render);
    }

    /**
     * Unknown mode ids count as STARS here, so only the off id disables the main effect.
     */
    public static boolean isActive() {
        if (!WorldTweaksModule.isEnabled() || ModUtilsClient.config == null) {
            return false;
        }
        ModConfig config = ModUtilsClient.config;
        AmbientParticleMode mode = AmbientParticleMode.fromIdOrDefault(config.ambientMode);
        return config.worldTweaksAmbientParticles
            && mode.isActive()
            && WorldTweaksModule.passesOnlyInF5Check();
    }

    public static boolean areFirefliesActive() {
        if (!WorldTweaksModule.isEnabled() || ModUtilsClient.config == null) {
            return false;
        }
        ModConfig config = ModUtilsClient.config;
        return config.worldTweaksAmbientParticles
            && config.firefliesEnabled
            && WorldTweaksModule.passesOnlyInF5Check();
    }

    public static void clear() {
        PARTICLES.clear();
        FIREFLIES.clear();
    }

    public static void clearFireflies() {
        FIREFLIES.clear();
    }

    public static void tick(class_310 client) {
        // With no player or world, or any screen but the config screen open, everything is
        // dropped, so particles never carry over between worlds or past menus.
        if (client.field_1724 == null || ClientSafety.clientWorld() == null
                || (client.field_1755 != null && !GuiScreenOpener.isConfigScreenOpen())) {
            clear();
            return;
        }
        // With the config screen open, the lists are kept but neither aged nor refilled, so the
        // effect freezes while settings change.
        if (GuiScreenOpener.isConfigScreenOpen()) {
            return;
        }

        if (!isActive() && !areFirefliesActive()) {
            clear();
            return;
        }

        class_1657 player = client.field_1724;
        ModConfig config = ModUtilsClient.config;
        class_5819 random = client.field_1687.field_9229;

        if (isActive()) {
            // Each particle's tick both advances it and reports expiry, so removeIf ages and
            // prunes in one pass.
            PARTICLES.removeIf(particle -> particle.tick(player));

            // The target is clamped to 10..300. After the count is lowered, surplus particles are
            // not removed early; they are just not replaced as they expire.
            int target = clamp(config.ambientCount, 10, 300);
            int spawned = 0;
            while (PARTICLES.size() < target && spawned < MAIN_SPAWN_CAP) {
                PARTICLES.add(spawnAmbient(random, player, config));
                spawned++;
            }
        } else {
            PARTICLES.clear();
        }

        if (areFirefliesActive()) {
            FIREFLIES.removeIf(firefly -> firefly.tick(client.field_1687, player));

            // Fireflies use the same capped top-up, with the count clamped to 8..80.
            int target = clamp(config.fireflyCount, 8, 80);
            int spawned = 0;
            while (FIREFLIES.size() < target && spawned < FIREFLY_SPAWN_CAP) {
                FIREFLIES.add(spawnFirefly(random, player, config));
                spawned++;
            }
        } else {
            FIREFLIES.clear();
        }
    }

    private static void render(WorldRenderContext context) {
        if (!isActive() && !areFirefliesActive()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Any open screen, the config screen included, stops drawing, even though tick keeps the
        // lists in that case.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            return;
        }

        ModConfig config = ModUtilsClient.config;
        class_4587 matrices = context.matrixStack();
        class_4184 camera = context.camera();
        // Partial tick between the last two client ticks, used by every entry to interpolate its
        // position.
        float tickDelta = context.tickCounter().method_60637(false);

        // Each effect is drawn as one batch: begin binds its texture, every entry adds a quad to
        // the shared buffer, and end submits it, so begin and end must stay paired.
        if (isActive() && !PARTICLES.isEmpty()) {
            AmbientParticleMode mode = AmbientParticleMode.fromIdOrDefault(config.ambientMode);
            class_2960 texture = mode.texture();
            if (texture != null) {
                AmbientParticleRender.begin(texture);
                class_287 buffer = AmbientParticleRender.buffer();
                float size = (float) clamp(config.ambientSize, 0.15, 3.5);
                for (AmbientParticle particle : PARTICLES) {
                    particle.renderBillboard(buffer, matrices, camera, tickDelta, size, resolveColor(config, particle, mode));
                }
                AmbientParticleRender.end(buffer);
            }
        }

        if (areFirefliesActive() && !FIREFLIES.isEmpty()) {
            AmbientParticleRender.begin(AmbientParticleRender.FIREFLY_TEXTURE);
            class_287 buffer = AmbientParticleRender.buffer();
            float size = (float) clamp(config.fireflySize, 0.15, 1.25);
            for (FireflyParticle firefly : FIREFLIES) {
                firefly.render(buffer, matrices, camera, tickDelta, size);
            }
            AmbientParticleRender.end(buffer);
        }
    }

    private static AmbientParticle spawnAmbient(class_5819 random, class_1657 player, ModConfig config) {
        double x = player.method_23317() + randomRange(random, -32.0, 32.0);
        double yMin = clamp(config.ambientYMin, 0.0, 128.0);
        // yMax is raised to yMin before clamping, so an inverted range spawns at a fixed height:
        // yMin 20 and yMax 10 both become 20. Offsets are added to the player's y, so 0..128 means
        // at or above the player.
        double yMax = clamp(Math.max(yMin, config.ambientYMax), 0.0, 128.0);
        double y = player.method_23318() + randomRange(random, yMin, yMax);
        double z = player.method_23321() + randomRange(random, -32.0, 32.0);
        int maxAge = randomInt(random, 140, 220);
        boolean fly = AmbientParticlePhysics.fromIdOrDefault(config.ambientPhysics) == AmbientParticlePhysics.FLY;
        double motionX;
        double motionY;
        double motionZ;
        // Fly particles get a random drift on every axis; otherwise they fall straight down at
        // 0.03 to 0.12 blocks per tick.
        if (fly) {
            motionX = randomRange(random, -0.25, 0.25);
            motionY = randomRange(random, -0.08, 0.08);
            motionZ = randomRange(random, -0.25, 0.25);
        } else {
            motionX = 0.0;
            motionY = randomRange(random, -0.12, -0.03);
            motionZ = 0.0;
        }
        return new AmbientParticle(x, y, z, motionX, motionY, motionZ, maxAge, fly);
    }

    private static FireflyParticle spawnFirefly(class_5819 random, class_1657 player, ModConfig config) {
        double x = player.method_23317() + randomRange(random, -18.0, 18.0);
        double y = player.method_23318() + randomRange(random, 3.0, 12.0);
        double z = player.method_23321() + randomRange(random, -18.0, 18.0);
        double motionX = randomRange(random, -0.12, 0.12);
        double motionY = randomRange(random, -0.12, 0.12);
        double motionZ = randomRange(random, -0.12, 0.12);
        // Fireflies live 160 to 240 ticks and take the configured colour, which their constructor
        // masks to RGB.
        return new FireflyParticle(x, y, z, motionX, motionY, motionZ, randomInt(random, 160, 240), config.fireflyColor);
    }

    private static int resolveColor(ModConfig config, AmbientParticle particle, AmbientParticleMode mode) {
        // Custom mode uses the configured colour with only its RGB bits kept; any other colour
        // mode derives a hue from the particle.
        if (AmbientParticleColorMode.fromIdOrDefault(config.ambientColorMode) == AmbientParticleColorMode.CUSTOM) {
            return config.ambientColor & 0xFFFFFF;
        }
        // Hue follows remaining age, so the colour shifts each tick as age counts down: age 180
        // gives hue 0.5, a pale cyan at this saturation.
        float hue = (particle.age() % 360) / 360.0F;
        int color = Color.HSBtoRGB(hue, 0.55F, 1.0F);
        return color & 0xFFFFFF;
    }

    private static double randomRange(class_5819 random, double min, double max) {
        // Scales the random double onto the min..max span.
        return min + random.method_43058() * (max - min);
    }

    private static int randomInt(class_5819 random, int min, int max) {
        // Inclusive on both ends: randomInt(140, 220) draws from 81 values, 140 through 220.
        return random.method_43048((max - min) + 1) + min;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
