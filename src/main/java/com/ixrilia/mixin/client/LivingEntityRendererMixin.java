/*
 * Widens the living entity renderer's hasLabel answer so that the local player can get a label in
 * third person.
 */
package com.ixrilia.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.ixrilia.client.ModUtilsClient;
import com.ixrilia.client.tweaks.NameTweaksModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /**
     * Vanilla gives the camera entity no label, so the local player's own nametag is shown only
     * through this while Name in F5 is on. Every other entity keeps vanilla's answer.
     */
    @ModifyReturnValue(method = "hasLabel", at = @At("RETURN"))
    private boolean qk$showOwnLabelInF5(boolean original, class_1309 entity, double squaredDistanceToCamera) {
        // Because original is ORed in, a label vanilla shows is never removed. mc is checked for
        // null before its player is read. A null player matches no entity, so nothing extra is
        // labelled.
        return original || (NameTweaksModule.isNameInF5Enabled()
            && ModUtilsClient.mc != null && entity == ModUtilsClient.mc.field_1724);
    }
}
