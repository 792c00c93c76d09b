/*
 * Decides whether a dying entity counts as a kill by the local player and, if so, plays the
 * configured cosmetic effect at its position. noteVictimDamage keeps a thread-safe set of entity
 * ids that were last hit locally. onEntityKilled reads that set or the victim's damage source,
 * then clears the id. It copies the victim's data into a KillSnapshot and hands playback to the
 * main thread, where playEffect dispatches on the configured KillEffectType to a positioned sound,
 * a totem pop, a spawned lightning entity or a rising armor stand. tickCosmeticTotem must be
 * called once per client tick to count down the totem timer and to move and expire stands, and
 * clearClientState resets all of this shared static state.
 */
package com.ixrilia.client.tweaks;

import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.util.ClientSafety;
import com.ixrilia.config.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * Plays cosmetic effects when an entity killed by the local player dies.
 *
 * <p>When the kill effect flag is off, {@link #noteVictimDamage} is a no-op.
 */
@Environment(EnvType.CLIENT)
public final class KillEffectModule {
    private static final byte ENTITY_DEATH_STATUS = 3;

    /**
     * Lifetime of each spawned stand in ticks; with ARMOR_STAND_RISE_PER_TICK it gives a total
     * rise of 100 × 0.035 = 3.5 blocks before removal.
     */
    private static final int ARMOR_STAND_DURATION_TICKS = 100;
    private static final double ARMOR_STAND_RISE_PER_TICK = 0.035;

    /**
     * Entity IDs last damaged by the local player; cleared when the victim dies or client state is reset.
     */
    private static final Set<Integer> LAST_HIT_BY_LOCAL = ConcurrentHashMap.newKeySet();

    /**
     * Stands spawned by spawnFloatingArmorStand that still need moving and expiring; a
     * copy-on-write list because entries are added during effect playback while
     * tickFloatingArmorStands iterates and rebuilds it.
     */
    private static final List<FloatingArmorStand> FLOATING_ARMOR_STANDS = new CopyOnWriteArrayList<>();

    /**
     * Copy of death data captured before scheduling; used for main-thread effect playback.
     */
    @Environment(EnvType.CLIENT)
    private record KillSnapshot(
            double x,
            double y,
            double z,
            float height,
            float yaw,
            int victimEntityId,
            KillEffectType type) {
        /**
         * Reads the victim's position, height, yaw and id once at call time, so playback later
         * uses these values even if the entity changes or is removed before the main thread runs
         * it.
         */
        static KillSnapshot from(class_1309 victim, KillEffectType type) {
            return new KillSnapshot(
                    victim.method_23317(),
                    victim.method_23318(),
                    victim.method_23321(),
                    victim.method_17682(),
                    victim.method_36454(),
                    victim.method_5628(),
                    type);
        }
    }

    /**
     * Pairs a spawned stand with its remaining lifetime; records are immutable, so each tick
     * replaces the entry with one holding ticksLeft minus one.
     */
    @Environment(EnvType.CLIENT)
    private record FloatingArmorStand(class_1531 entity, int ticksLeft) {
    }

    /**
     * Set to 45 by playTotemOnSelf and lowered by one per tickCosmeticTotem call;
     * isCosmeticTotemActive reports true while it is above zero, so one pop stays active for 45
     * calls.
     */
    private static int cosmeticTotemTicks;

    private KillEffectModule() {
    }

    public static boolean isCosmeticTotemActive() {
        return cosmeticTotemTicks > 0;
    }

    /**
     * Expected once per client tick: the countdown stops at zero instead of going negative, then
     * all floating stands are advanced.
     */
    public static void tickCosmeticTotem() {
        if (cosmeticTotemTicks > 0) {
            cosmeticTotemTicks--;
        }
        tickFloatingArmorStands();
    }

    /**
     * False while config is null, so every entry point gated on it does nothing until config
     * exists.
     */
    public static boolean isEnabled() {
        return ModUtilsClient.config != null && ModUtilsClient.config.killEffect;
    }

    /**
     * Vanilla death entity status.
     */
    public static byte deathStatus() {
        return ENTITY_DEATH_STATUS;
    }

    /**
     * Null client, player or victim gives false; otherwise the configured target id is resolved,
     * falling back to PLAYERS for an unknown or null id, and tested against the local player.
     */
    public static boolean matchesTarget(class_1309 victim) {
        class_310 client = ModUtilsClient.mc;
        if (client == null || client.field_1724 == null || victim == null) {
            return false;
        }
        KillEffectTarget target = KillEffectTarget.fromIdOrDefault(ModUtilsClient.config.killEffectTarget);
        return target.matches(victim, client.field_1724);
    }

    /**
     * The newest hit decides: a local hit adds the id and any other hit removes it, so an entity
     * last damaged by someone else does not count even after an earlier local hit.
     */
    public static void noteVictimDamage(int entityId, boolean fromLocalPlayer) {
        if (!isEnabled()) {
            return;
        }
        if (fromLocalPlayer) {
            LAST_HIT_BY_LOCAL.add(entityId);
        } else {
            LAST_HIT_BY_LOCAL.remove(entityId);
        }
    }

    /**
     * Also called by onEntityKilled on every death, so the set does not keep ids of dead entities.
     */
    public static void clearTrackedVictim(int entityId) {
        LAST_HIT_BY_LOCAL.remove(entityId);
    }

    /**
     * Drops tracked stands from the list without removing them from any world, and closes the
     * totem window.
     */
    public static void clearClientState() {
        LAST_HIT_BY_LOCAL.clear();
        FLOATING_ARMOR_STANDS.clear();
        cosmeticTotemTicks = 0;
    }

    public static void onEntityKilled(class_1309 victim) {
        if (victim == null) {
            return;
        }
        // The tracked hit state is read first, then the id is cleared on every path, so a reused
        // entity id never inherits old hit state.
        boolean play = isEnabled() && matchesTarget(victim) && wasKilledByLocalPlayer(victim);
        clearTrackedVictim(victim.method_5628());
        if (!play) {
            return;
        }

        class_310 client = ModUtilsClient.mc;
        if (client == null) {
            return;
        }

        // Unknown or null configured type ids fall back to ANVIL.
        KillEffectType type = KillEffectType.fromIdOrDefault(ModUtilsClient.config.killEffectType);

        // Off-thread death must be snapshotted before scheduling main-thread work.
        KillSnapshot snapshot = KillSnapshot.from(victim, type);
        ClientSafety.runOnMainThread(() -> playEffect(snapshot));
    }

    /**
     * When the victim has a recorded damage source, only its attacker decides, compared by
     * identity with the local player; the tracked set is consulted only when no source is
     * available.
     */
    private static boolean wasKilledByLocalPlayer(class_1309 victim) {
        class_310 client = ModUtilsClient.mc;
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_1657 self = client.field_1724;
        class_1282 source = victim.method_6081();
        if (source != null) {
            class_1297 attacker = source.method_5529();
            return attacker == self;
        }
        return LAST_HIT_BY_LOCAL.contains(victim.method_5628());
    }

    private static void playEffect(KillSnapshot snapshot) {
        double x = snapshot.x();
        // Effects centre on the victim's middle: e.g. feet at y = 64 with height 1.8 gives y = 64
        // + 0.9 = 64.9.
        double y = snapshot.y() + snapshot.height() * 0.5;
        double z = snapshot.z();

        // THUNDER and ARMOR_STAND use the snapshot's feet position instead of this midpoint, and
        // TOTEM computes its own position.
        switch (snapshot.type()) {
            case ANVIL -> playMasterSound(class_3417.field_14833, x, y, z);
            case DRAGON -> playMasterSound(class_3417.field_14671, x, y, z);
            case TOTEM -> playTotemEffect(snapshot);
            case TNT -> playMasterSound(class_3417.field_15152.comp_349(), x, y, z);
            case FIREBALL -> playMasterSound(class_3417.field_14934, x, y, z);
            case THUNDER -> spawnCosmeticLightning(snapshot);
            case BEACON -> playMasterSound(class_3417.field_14703, x, y, z);
            case ARMOR_STAND -> spawnFloatingArmorStand(snapshot);
            case WITHER -> playMasterSound(class_3417.field_14792, x, y, z);
        }
    }

    /**
     * Null config gives full volume 1.0; otherwise the stored value passes through ModConfig's
     * clamp before use.
     */
    private static float volume() {
        if (ModUtilsClient.config == null) {
            return 1.0f;
        }
        return (float) ModConfig.clampKillEffectVolume(ModUtilsClient.config.killEffectVolume);
    }

    /**
     * Skips when there is no client or sound manager, or when the volume is zero or less, so a
     * muted setting queues no sound instance.
     */
    private static void playMasterSound(class_3414 sound, double x, double y, double z) {
        class_310 client = ModUtilsClient.mc;
        if (client == null || client.method_1483() == null) {
            return;
        }
        float volume = volume();
        if (volume <= 0f) {
            return;
        }
        // Uses the world's random source when a world exists, otherwise a new one.
        class_5819 random = client.field_1687 != null ? client.field_1687.field_9229 : class_5819.method_43047();
        client.method_1483().method_4873(new class_1109(sound, class_3419.field_15250,
                volume, 1.0f, random, x, y, z));
    }

    private static void playTotemEffect(KillSnapshot snapshot) {
        KillEffectTotemPop mode = KillEffectTotemPop.fromIdOrDefault(
                ModUtilsClient.config != null ? ModUtilsClient.config.killEffectTotemPop : null);
        // Any mode other than VICTIM, including whatever a null config resolves to, plays the pop
        // on the local player.
        if (mode == KillEffectTotemPop.VICTIM) {
            playTotemOnVictim(snapshot);
        } else {
            playTotemOnSelf();
        }
    }

    /**
     * Needs client.field_1773 as well as a player and a world; if any is missing the pop is
     * skipped without notice.
     */
    private static void playTotemOnSelf() {
        class_310 client = ModUtilsClient.mc;
        class_638 world = ClientSafety.clientWorld();
        if (client == null || client.field_1773 == null) {
            return;
        }
        class_1657 player = client.field_1724;
        if (player == null || world == null) {
            return;
        }
        client.field_1713.method_3051(player, class_2398.field_11220, 30);
        world.method_8486(player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14931, player.method_5634(), volume(), 1.0f, false);
        // Opens the 45-tick window reported by isCosmeticTotemActive.
        cosmeticTotemTicks = 45;
        // Passes the stack from findTotemInHands, which is never null, to field_1773.
        class_1799 totem = findTotemInHands(player);
        client.field_1773.method_3189(totem);
    }

    private static void playTotemOnVictim(KillSnapshot snapshot) {
        class_310 client = ModUtilsClient.mc;
        class_638 world = ClientSafety.clientWorld();
        if (client == null || world == null) {
            return;
        }
        double x = snapshot.x();
        double y = snapshot.y() + snapshot.height() * 0.5;
        double z = snapshot.z();

        // Looks the victim up again by id because the snapshot holds no entity reference; by now
        // it may be gone or removed.
        class_1297 entity = world.method_8469(snapshot.victimEntityId());
        // A live entity gets the 30 particles emitted on it; otherwise the same count is spawned
        // by hand at the snapshot's midpoint.
        if (entity instanceof class_1309 living && !living.method_31481()) {
            client.field_1713.method_3051(living, class_2398.field_11220, 30);
        } else {
            spawnTotemParticlesAt(world, x, y, z);
        }

        // A player victim's own sound category is used; every other case, including a missing
        // entity, falls back to one fixed category.
        class_3419 category = entity instanceof class_1657 player
                ? player.method_5634()
                : class_3419.field_15254;
        world.method_8486(x, y, z, class_3417.field_14931, category, volume(), 1.0f, false);
    }

    private static void spawnTotemParticlesAt(class_638 world, double x, double y, double z) {
        class_310 client = ModUtilsClient.mc;
        if (client == null) {
            return;
        }
        class_5819 random = world.field_9229;
        // Each of the 30 particles draws six values from the world random: one per axis scaled by
        // 0.4 for the position offset and one per axis scaled by 0.02 for the velocity.
        for (int i = 0; i < 30; i++) {
            double offsetX = random.method_43059() * 0.4;
            double offsetY = random.method_43059() * 0.4;
            double offsetZ = random.method_43059() * 0.4;
            double velocityX = random.method_43059() * 0.02;
            double velocityY = random.method_43059() * 0.02;
            double velocityZ = random.method_43059() * 0.02;
            client.field_1713.method_3056(class_2398.field_11220,
                    x + offsetX, y + offsetY, z + offsetZ, velocityX, velocityY, velocityZ);
        }
    }

    /**
     * Checks hands in enum order and builds its result from the first stack that matches the item;
     * when none matches, a fresh stack of that item is made, so the caller never gets null.
     */
    private static class_1799 findTotemInHands(class_1657 player) {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = player.method_5998(hand);
            if (stack.method_31574(class_1802.field_8288)) {
                return stack.method_7972();
            }
        }
        return new class_1799(class_1802.field_8288);
    }

    private static void spawnCosmeticLightning(KillSnapshot snapshot) {
        class_638 world = ClientSafety.clientWorld();
        if (world == null) {
            return;
        }
        double x = snapshot.x();
        double y = snapshot.y();
        double z = snapshot.z();

        // The factory may return null, in which case no entity is added but the world call and
        // sound below still run; the strike is placed at the feet, not the midpoint.
        class_1538 lightning = class_1299.field_6112.method_5883(world, class_3730.field_16461);
        if (lightning != null) {
            lightning.method_29498(true);
            lightning.method_24203(x, y, z);
            world.method_53875(lightning);
        }
        world.method_8509(2);
        playMasterSound(class_3417.field_14865, x, y, z);
    }

    private static void spawnFloatingArmorStand(KillSnapshot snapshot) {
        class_638 world = ClientSafety.clientWorld();
        if (world == null) {
            return;
        }
        double x = snapshot.x();
        double y = snapshot.y();
        double z = snapshot.z();

        // Creation can return null; then nothing is spawned, tracked or played.
        class_1531 stand = class_1299.field_6131.method_5883(world, class_3730.field_16461);
        if (stand == null) {
            return;
        }
        stand.method_24203(x, y, z);
        stand.method_36456(snapshot.yaw());
        stand.method_5875(true);
        stand.method_5803(true);
        stand.method_6913(false);
        stand.method_5648(false);

        world.method_53875(stand);
        // This entry is what lets tickFloatingArmorStands lift the stand and remove it after
        // ARMOR_STAND_DURATION_TICKS.
        FLOATING_ARMOR_STANDS.add(new FloatingArmorStand(stand, ARMOR_STAND_DURATION_TICKS));
        playMasterSound(class_3417.field_14709, x, y + snapshot.height() * 0.5, z);
    }

    /**
     * Rebuilds the tracked list each tick. Entries whose stand is null or already removed are
     * dropped without a removal call, and so is every entry when there is no client world. The
     * rest rise by 0.035 and then either expire or carry over with one tick less.
     */
    private static void tickFloatingArmorStands() {
        if (FLOATING_ARMOR_STANDS.isEmpty()) {
            return;
        }
        class_638 world = ClientSafety.clientWorld();
        List<FloatingArmorStand> remaining = new ArrayList<>(FLOATING_ARMOR_STANDS.size());
        for (FloatingArmorStand entry : FLOATING_ARMOR_STANDS) {
            class_1531 stand = entry.entity();
            if (stand == null || stand.method_31481() || world == null) {
                continue;
            }
            stand.method_23327(stand.method_23317(), stand.method_23318() + ARMOR_STAND_RISE_PER_TICK,
                    stand.method_23321());
            int ticksLeft = entry.ticksLeft() - 1;
            // An entry reaching zero is removed from the world by id and not carried over; e.g. a
            // new stand with 100 ticks reaches zero on its 100th tick after rising 3.5 blocks.
            if (ticksLeft <= 0) {
                world.method_2945(stand.method_5628(), class_1297.class_5529.field_26999);
            } else {
                remaining.add(new FloatingArmorStand(stand, ticksLeft));
            }
        }
        // Refills the shared final list in place, since the field cannot be reassigned.
        FLOATING_ARMOR_STANDS.clear();
        FLOATING_ARMOR_STANDS.addAll(remaining);
    }

    /**
     * Null config or null type changes nothing; otherwise the type's id is stored and the config
     * saved at once.
     */
    public static void setEffectType(KillEffectType type) {
        ModConfig config = ModUtilsClient.config;
        if (config == null || type == null) {
            return;
        }
        config.killEffectType = type.id();
        config.save();
    }

    /**
     * Same pattern as setEffectType: null input is ignored, otherwise the id is stored and saved.
     */
    public static void setTarget(KillEffectTarget target) {
        ModConfig config = ModUtilsClient.config;
        if (config == null || target == null) {
            return;
        }
        config.killEffectTarget = target.id();
        config.save();
    }

    /**
     * Same pattern again for the totem pop mode.
     */
    public static void setTotemPopMode(KillEffectTotemPop mode) {
        ModConfig config = ModUtilsClient.config;
        if (config == null || mode == null) {
            return;
        }
        config.killEffectTotemPop = mode.id();
        config.save();
    }
}
