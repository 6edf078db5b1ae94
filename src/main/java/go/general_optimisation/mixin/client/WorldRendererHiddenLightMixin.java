/*
 * When hiddenLightUpdateCulling is on, cancels class_761.method_21596 for block changes more than
 * 12 blocks from the viewing entity. The cancel happens only if
 * CullingHooks.shouldCullAmbientEffect agrees for the field_1687 world. Nearby changes, and any
 * call without a client, world or entity, are left alone.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererHiddenLightMixin {
	@Inject(method = "method_21596", at = @At("HEAD"), cancellable = true)
	private void general_optimisation$skipHiddenClientRerender(class_2338 pos, class_2680 oldState, class_2680 newState, CallbackInfo ci) {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		if (!config.hiddenLightUpdateCulling || pos == null) {
			return;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return;
		}

		// Uses the method_1560 entity if present, else field_1724.
		class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
		if (entity == null) {
			return;
		}

		// Adding 0.5 measures to the block centre. The result is compared squared against 144, so
		// a change at exactly 12 blocks is never cancelled.
		double distanceSquared = entity.method_5649(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D);
		if (distanceSquared <= 12.0D * 12.0D) {
			return;
		}

		if (CullingHooks.shouldCullAmbientEffect(entity, client.field_1687, pos)) {
			ci.cancel();
		}
	}
}
