/*
 * Cancels a class_7764.class_12298 animation step when AnimatedTextureVisibilityTracker reports
 * that the sprite's id should not animate. The step runs normally if optional systems are
 * inactive, if introspection is unavailable, or if no contents resolve.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.AnimatedTextureVisibilityTracker;
import go.general_optimisation.client.SpriteAnimatorIntrospection;
import go.general_optimisation.client.StartupTaskController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_7764.class_12298.class)
public abstract class SpriteAnimatorMixin {
	@Inject(method = "method_76307", at = @At("HEAD"), cancellable = true)
	private void general_optimisation$suspendHiddenAnimatedTextures(CallbackInfo ci) {
		if (!StartupTaskController.areOptionalSystemsActive(class_310.method_1551())) {
			return;
		}

		if (!SpriteAnimatorIntrospection.isAvailable()) {
			return;
		}

		// The cast through Object is needed because the compiler types this as the mixin class; at
		// runtime it is the target instance.
		class_7764 contents = SpriteAnimatorIntrospection.getContents((class_7764.class_12298)(Object) this);
		if (contents == null) {
			return;
		}

		class_2960 spriteId = contents.method_45816();
		if (!AnimatedTextureVisibilityTracker.shouldAnimate(spriteId)) {
			ci.cancel();
		}
	}
}
