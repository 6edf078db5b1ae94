/*
 * Hooks class_638.method_2943 just after its call to class_2338.class_2339.method_10103. If
 * CullingHooks.shouldCullAmbientEffect approves the mutable pos, the cull is counted in
 * GeneralOptimisationDebugOverlay and the rest of that method_2943 call is cancelled.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWorldMixin {
    /**
     * Injecting after method_10103 rather than at the head means the check reads pos once that
     * call has updated it. The other arguments are only needed to match the target's signature.
     */
    @Inject(method = "method_2943", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2338$class_2339;method_10103(III)Lnet/minecraft/class_2338$class_2339;", shift = At.Shift.AFTER), cancellable = true)
    private void general_optimisation$cullOffscreenAmbientEffects(
        int x,
        int y,
        int z,
        int range,
        class_5819 random,
        class_2248 block,
        class_2338.class_2339 pos,
        CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        // Cancelling here ends the whole remaining method_2943 call, so everything after the
        // position update is skipped for this call.
        if (CullingHooks.shouldCullAmbientEffect(entity, client.field_1687, pos)) {
            GeneralOptimisationDebugOverlay.recordAmbientEffectCull();
            ci.cancel();
        }
    }
}
