package go.general_optimisation.mixin.client;

import go.general_optimisation.client.AnimatedTextureVisibilityTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Repassa o estado antigo e o novo de um bloco ao rastreador de texturas animadas quando um bloco muda.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class WorldRendererAnimationUpdateMixin {

    @Inject(method = "method_21596", at = @At("HEAD"))
    private void general_optimisation$onBlockStateChanged(
        class_2338 pos,
        class_2680 oldState,
        class_2680 newState,
        CallbackInfo ci
    ) {
        AnimatedTextureVisibilityTracker.onBlockStateChanged(pos, oldState, newState);
    }
}
