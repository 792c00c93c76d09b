/*
 * Feeds KillEffectModule from two packet handlers. A damage packet for a living entity that
 * matches the module's target is noted together with whether the local player caused it. A status
 * packet carrying the module's death status passes the living entity to onEntityKilled. Both hooks
 * defer their work through ClientSafety.runOnMainThread, and the world and player are read only
 * inside that deferred task.
 */
package com.ixrilia.mixin.client;

import com.ixrilia.client.tweaks.KillEffectModule;
import com.ixrilia.client.util.ClientSafety;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8143;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
   @Inject(method = "onEntityDamage", at = @At("TAIL"))
   private void qk$trackDamageForKillEffect(class_8143 packet, CallbackInfo ci) {
      // The packet is captured in the lambda, and the entity lookup and comparisons happen later
      // on the main thread.
      ClientSafety.runOnMainThread(() -> this.qk$trackDamageForKillEffectOnClient(packet));
   }

   private void qk$trackDamageForKillEffectOnClient(class_8143 packet) {
      class_310 client = class_310.method_1551();
      // Nothing is recorded while the module is off or while there is no world or local player to
      // resolve the entity and attacker against.
      if (KillEffectModule.isEnabled() && client.field_1687 != null && client.field_1724 != null) {
         class_1297 entity = client.field_1687.method_8469(packet.comp_1267());
         if (entity instanceof class_1309 victim) {
         // Damage to living entities that the module does not target is ignored.
         if (!KillEffectModule.matchesTarget(victim)) {
            return;
         }

         // The source is resolved against the current world, and the attacker is compared by
         // reference with the local player. Damage from anyone else, or a null attacker, is noted
         // as false.
         class_1282 source = packet.method_49071(client.field_1687);
         class_1297 attacker = source.method_5529();
         KillEffectModule.noteVictimDamage(victim.method_5628(), attacker == client.field_1724);
         }
      }
   }

   /**
    * Runs at TAIL, like the damage hook: the handler first hands the packet to the main thread and
    * aborts, so only the main thread's run reaches here and one death plays one effect.
    */
   @Inject(method = "onEntityStatus", at = @At("TAIL"))
   private void qk$onEntityDeathStatus(class_2663 packet, CallbackInfo ci) {
      // The status is checked before scheduling, so other statuses never queue a main-thread task.
      if (KillEffectModule.isEnabled() && packet.method_11470() == KillEffectModule.deathStatus()) {
         ClientSafety.runOnMainThread(() -> this.qk$onEntityDeathStatusOnClient(packet));
      }
   }

   private void qk$onEntityDeathStatusOnClient(class_2663 packet) {
      class_310 client = class_310.method_1551();
      // Without a world the entity cannot be resolved, so the status is dropped.
      if (client.field_1687 != null) {
      class_1297 entity = packet.method_11469(client.field_1687);
         if (entity instanceof class_1309 victim) {
            KillEffectModule.onEntityKilled(victim);
         }
      }
   }
}
