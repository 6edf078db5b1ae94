/*
 * Filters particle spawns in class_638 through CullingHooks.shouldCullWeatherParticle before they
 * happen. Both injections run at the head of their target and use method_1560() as the viewing
 * entity, or field_1724 if that is not set. They pass the entity along with field_1687, the
 * particle parameters and the spawn position; velocity is ignored. A true result is counted by
 * recordWeatherParticleCull and cancels the spawn.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWeatherEffectsMixin {
    @Inject(method = "method_8406", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$cullWeatherParticles(
        class_2394 parameters,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();
        // Nothing is culled until the client, field_1687 and field_1724 all exist, so spawns made
        // before then pass through unchanged.
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        if (CullingHooks.shouldCullWeatherParticle(entity, client.field_1687, parameters, x, y, z)) {
            GeneralOptimisationDebugOverlay.recordWeatherParticleCull();
            ci.cancel();
        }
    }

    /**
     * This overload adds the force and canSpawnOnMinimal flags. Only force changes the outcome;
     * canSpawnOnMinimal is never read.
     */
    @Inject(method = "method_8466", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$cullWeatherParticlesExtended(
        class_2394 parameters,
        boolean force,
        boolean canSpawnOnMinimal,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        CallbackInfo ci
    ) {
        // Forced particles are never culled
        if (force) {
            return;
        }
        // The client is looked up only after the force check, so a forced spawn returns without
        // touching it.
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        if (CullingHooks.shouldCullWeatherParticle(entity, client.field_1687, parameters, x, y, z)) {
            GeneralOptimisationDebugOverlay.recordWeatherParticleCull();
            ci.cancel();
        }
    }
}
