/*
 * Cancels class_9976.method_62320 at its head on frames where
 * WeatherGpuThrottle.shouldSkipPrecipitationFrame returns true. No precipitation geometry is
 * emitted for that call, and on other frames the method runs unchanged.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.WeatherGpuThrottle;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12077;
import net.minecraft.class_243;
import net.minecraft.class_4597;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_9976.class)
public abstract class WeatherRenderingMixin {
	@Inject(method = "method_62320", at = @At("HEAD"), cancellable = true)
	private void general_optimisation$throttlePrecipitationGeometry(class_4597 vertexConsumers, class_243 cameraPos, class_12077 weatherRenderState, CallbackInfo ci) {
		if (WeatherGpuThrottle.shouldSkipPrecipitationFrame()) {
			ci.cancel();
		}
	}
}
