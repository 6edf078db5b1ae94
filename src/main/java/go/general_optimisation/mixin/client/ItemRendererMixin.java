/*
 * Two static head injections on class_918 short-circuit its layer selection when disableItemGlint
 * is set. method_72988 then returns a list holding only the given layer, and method_23181 returns
 * provider.method_73477(layer), so the glint flag passed in no longer changes either result. With
 * the option off, both originals run unchanged.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationConfig;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public abstract class ItemRendererMixin {
    @Inject(method = "method_72988", at = @At("HEAD"), cancellable = true)
    private static void general_optimisation$disableGlint(
        class_1921 layer,
        boolean glint,
        boolean solid,
        CallbackInfoReturnable<List<class_1921>> cir
    ) {
        if (!GeneralOptimisationConfig.get().disableItemGlint) {
            return;
        }
        // List.of gives an immutable one-element list, so callers cannot add to the returned
        // value.
        cir.setReturnValue(List.of(layer));
    }

    @Inject(method = "method_23181", at = @At("HEAD"), cancellable = true)
    private static void general_optimisation$disableGlintConsumer(
        class_4597 provider,
        class_1921 layer,
        boolean solid,
        boolean glint,
        CallbackInfoReturnable<class_4588> cir
    ) {
        if (!GeneralOptimisationConfig.get().disableItemGlint) {
            return;
        }
        // The solid argument is ignored too; only provider and layer decide the returned consumer.
        cir.setReturnValue(provider.method_73477(layer));
    }
}
