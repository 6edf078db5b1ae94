/*
 * Two head injections on class_638 cancel block-breaking effects when CullingHooks says so. One is
 * on method_31595, which takes a position and a block state; the other is on method_74254, which
 * takes a position and a direction. Both use method_1560() when it is set and field_1724
 * otherwise, and ask shouldCullBlockBreakEffect with field_1687 and the position. On a true result
 * they count the cull in GeneralOptimisationDebugOverlay and cancel the call.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientBlockEffectsMixin {
    @Inject(method = "method_31595", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$cullHiddenBlockBreakParticles(
        class_2338 pos,
        class_2680 state,
        CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();
        // field_1724 is required here even when method_1560() would be used, so nothing is culled
        // until it is set.
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        if (CullingHooks.shouldCullBlockBreakEffect(entity, client.field_1687, pos)) {
            GeneralOptimisationDebugOverlay.recordBlockBreakCull();
            ci.cancel();
        }
    }

    /**
     * Same decision as above, applied to this variant; the direction argument plays no part in
     * whether the effect is culled.
     */
    @Inject(method = "method_74254", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$cullSingleBlockBreakingParticle(class_2338 pos, class_2350 direction, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        if (CullingHooks.shouldCullBlockBreakEffect(entity, client.field_1687, pos)) {
            GeneralOptimisationDebugOverlay.recordBlockBreakCull();
            ci.cancel();
        }
    }
}
