/*
 * Post-processes the boolean result of class_898.method_3950. When the original says to render,
 * CullingHooks.shouldCullEntity gets a second say using field_4686 and the entity. A true answer
 * turns the result to false and records the entity's method_5628() value in
 * GeneralOptimisationDebugOverlay.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public abstract class EntityRenderManagerMixin {
    @Shadow
    public class_4184 field_4686;

    @Inject(method = "method_3950", at = @At("RETURN"), cancellable = true)
    private <E extends class_1297> void general_optimisation$skipOccludedEntities(
        E entity,
        class_4604 frustum,
        double x,
        double y,
        double z,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Results that are already false are kept, so this can only remove entities and never adds
        // ones the original rejected.
        if (!cir.getReturnValueZ()) {
            return;
        }
        // Running at RETURN means the hook is only called for entities that passed the original
        // check.
        if (CullingHooks.shouldCullEntity(this.field_4686, entity)) {
            GeneralOptimisationDebugOverlay.recordEntityCull(entity.method_5628());
            cir.setReturnValue(false);
        }
    }
}
