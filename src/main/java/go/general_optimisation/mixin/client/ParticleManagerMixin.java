/*
 * Decides, at the head of each class_702.method_3056 call, whether a particle spawn is dropped; a
 * drop sets a null return value, which cancels the call. The checks run in a fixed order: a random
 * drop during a chunk-throttle spike, the particleDistanceCulling switch, the CullingHooks rule, a
 * hard distance cutoff, and then a random chance between the soft and hard distances. That chance
 * grows with distance and is raised by particle mode and by adaptive optimisation. Each drop is
 * counted through the debug overlay.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationChunkThrottle;
import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Distance culling wrapper for world particle spawns.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_702.class)
public abstract class ParticleManagerMixin {
	@Inject(method = "method_3056", at = @At("HEAD"), cancellable = true)
	private void general_optimisation$cullDistantParticles(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ, CallbackInfoReturnable<class_703> callbackInfo) {
		class_310 client = class_310.method_1551();
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		if (client == null) {
			return;
		}

		// Distances are measured from the method_1560 entity, falling back to field_1724; with
		// neither, the spawn goes ahead untouched.
		class_1297 entity = client.method_1560();
		if (entity == null) {
			entity = client.field_1724;
		}
		if (entity == null) {
			return;
		}

		// This runs before the config switch, so spikes drop about one spawn in four (nextInt(4)
		// == 0) even when distance culling is off.
		if (GeneralOptimisationChunkThrottle.isSpikeActive() && ThreadLocalRandom.current().nextInt(4) == 0) {
			GeneralOptimisationDebugOverlay.recordParticleCull();
			// Setting a return value on a cancellable injection cancels method_3056, and it
			// returns null.
			callbackInfo.setReturnValue(null);
			return;
		}

		if (!config.particleDistanceCulling) {
			return;
		}
		if (CullingHooks.shouldCullGenericParticle(entity, parameters, x, y, z)) {
			GeneralOptimisationDebugOverlay.recordParticleCull();
			callbackInfo.setReturnValue(null);
			return;
		}

		// Both sides are squared, so the comparison needs no square root.
		double distanceSquared = entity.method_5649(x, y, z);
		double hardCullDistanceSquared = config.particleHardDistance * config.particleHardDistance;

		if (distanceSquared >= hardCullDistanceSquared) {
			GeneralOptimisationDebugOverlay.recordParticleCull();
			callbackInfo.setReturnValue(null);
			return;
		}

		class_4066 particlesMode = client.field_1690.method_42475().method_41753();
		double softCullDistanceSquared = config.particleSoftDistance * config.particleSoftDistance;

		boolean lowFpsMode = CullingHooks.isAdaptiveOptimisationActive();

		// Inside the soft radius a spawn is never dropped at random.
		if (distanceSquared < softCullDistanceSquared) {
			return;
		}

		double extraCullChance = config.extraParticleCullChance;
		if (lowFpsMode) {
			extraCullChance = Math.min(1.0D, extraCullChance + 0.20D);
		}
		// Clamping the span to at least 1 avoids division by zero when both distances are equal.
		// Example: soft 32 and hard 64 give 1024 and 4096, a span of 3072; at 48 blocks, 2304
		// gives a factor of (2304-1024)/3072 ≈ 0.42. A base chance of 0.3 then gives
		// 0.3*(0.5+0.21) ≈ 0.21.
		double distanceSpan = Math.max(1.0D, hardCullDistanceSquared - softCullDistanceSquared);
		double distanceFactor = Math.min(1.0D, (distanceSquared - softCullDistanceSquared) / distanceSpan);
		double cullChance = extraCullChance * (0.5D + distanceFactor * 0.5D);

		// In field_18199 mode the chance is at least 0.66, rising to 0.86 at the hard edge.
		if (particlesMode == class_4066.field_18199) {
			cullChance = Math.max(cullChance, 0.66D + distanceFactor * 0.20D);
		}

		// Low-FPS mode raises the chance twice: +0.20 on the base, then +0.15 to +0.25 here,
		// capped at 1.
		if (lowFpsMode) {
			cullChance = Math.min(1.0D, cullChance + 0.15D + distanceFactor * 0.10D);
		}

		// nextDouble is in [0,1), so a chance of 1 always drops the spawn and a chance of 0 never
		// does.
		if (ThreadLocalRandom.current().nextDouble() < cullChance) {
			GeneralOptimisationDebugOverlay.recordParticleCull();
			callbackInfo.setReturnValue(null);
		}
	}
}
