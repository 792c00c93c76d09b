package com.ixrilia.mixin.client;

import com.ixrilia.client.tweaks.SwingFixModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Two cooperating injections in ItemStack.applyAttributeModifiers:
 *
 * 1. @ModifyVariable at HEAD on the {@code consumer} BiConsumer parameter (ordinal=0): when
 *    the swing fix applies, wraps the incoming consumer so ATTACK_SPEED entries other than
 *    the one pushed below are dropped.
 *
 * 2. @Inject at RETURN on the same method: when the swing fix applies, passes a single
 *    ATTACK_SPEED modifier with the configured speed and a fixed identifier to the consumer.
 *
 * When {@link SwingFixModule#shouldRewriteMainHandAttackSpeed} returns false both injections
 * leave vanilla behaviour unchanged.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class ItemStackAttributeMixin {

    /**
     * Fixed identifier for the custom attack-speed modifier.
     */
    @Unique
    private static final class_2960 ATTACK_SPEED_ID =
        class_2960.method_60655("qk_tweaks", "swing_fix_attack_speed");

    /**
     * Wraps {@code consumer} so ATTACK_SPEED entries other than the fix's own are dropped.
     * Applied only when the swing fix applies to this stack and slot.
     */
    @ModifyVariable(
        method = "applyAttributeModifiers",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0
    )
    private java.util.function.BiConsumer<class_6880<class_1320>, class_1322>
    qk$dropAttackSpeedModifiers(
        java.util.function.BiConsumer<class_6880<class_1320>, class_1322> value,
        class_1304 slot,
        java.util.function.BiConsumer<class_6880<class_1320>, class_1322> markerOnly
    ) {
        var self = (class_1799)(Object)this;
        // Both injections call the same predicate with the same stack and slot, so dropping and
        // pushing apply together or not at all.
        if (value == null || !SwingFixModule.shouldRewriteMainHandAttackSpeed(self, slot)) {
            return value;
        }

        return (attribute, modifier) -> {
            // This compares by reference against the field_23723 entry, so every attack-speed
            // modifier vanilla reports is dropped, whatever its amount or id. The RETURN injection
            // below receives this wrapper as its consumer, so the fix's own modifier passes.
            if (attribute == class_5134.field_23723 && !qk$swingFixModifier().equals(modifier)) {
                return;
            }
            value.accept(attribute, modifier);
        };
    }

    /**
     * After vanilla has finished processing its modifiers, add the single attack-speed
     * modifier with the fixed identifier.
     */
    @Inject(method = "applyAttributeModifiers", at = @At("RETURN"))
    private void qk$pushSwingFixAttackSpeed(
        class_1304 slot,
        java.util.function.BiConsumer<class_6880<class_1320>, class_1322> consumer,
        CallbackInfo ci
    ) {
        var self = (class_1799)(Object)this;
        // A null consumer is skipped, just as the HEAD wrapper returns null unchanged.
        if (consumer == null || !SwingFixModule.shouldRewriteMainHandAttackSpeed(self, slot)) {
            return;
        }

        consumer.accept(class_5134.field_23723, qk$swingFixModifier());
    }

    /**
     * Each call builds a new modifier that reuses ATTACK_SPEED_ID, with getAttackSpeed() as the
     * added amount.
     */
    @Unique
    private static class_1322 qk$swingFixModifier() {
        return new class_1322(
            ATTACK_SPEED_ID,
            SwingFixModule.getAttackSpeed(),
            class_1322.class_1323.field_6328  // ADD_VALUE
        );
    }
}
