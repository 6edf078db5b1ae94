/*
 * Gates class_897.method_3926 at its head using GeneralOptimisationConfig. When nameplateCulling
 * is on and field_53337 is set, the call is cancelled in two cases. The first is when field_53332
 * exceeds nameplateDistance squared. The second is when a point 0.5 above the state's position
 * plus field_53330 lies outside the cone set by fovDotThreshold around a forward direction taken
 * from field_63081. Each cancel is counted by recordNameplateCull.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_897;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {
    @Inject(method = "method_3926", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$cullNameplates(
        class_10017 state,
        class_4587 matrices,
        class_11659 queue,
        class_12075 renderStates,
        CallbackInfo ci
    ) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        if (!config.nameplateCulling) {
            return;
        }
        class_2561 displayName = state.field_53337;
        if (displayName == null) {
            return;
        }
        double maxDistance = config.nameplateDistance;
        // field_53332 is compared with the squared limit, so it is treated as a squared distance;
        // with nameplateDistance 32, anything above 1024 is cancelled.
        if (state.field_53332 > maxDistance * maxDistance) {
            GeneralOptimisationDebugOverlay.recordNameplateCull();
            ci.cancel();
            return;
        }
        // Without field_63078 the direction test cannot run, so the nameplate is kept.
        if (renderStates == null || renderStates.field_63078 == null) {
            return;
        }
        double toTargetX = state.field_53325 - renderStates.field_63078.field_1352;
        // The target sits 0.5 above field_53326 + field_53330; for example, a y of 64 with
        // field_53330 at 1.8 gives 66.3.
        double toTargetY = state.field_53326 + state.field_53330 + 0.5 - renderStates.field_63078.field_1351;
        double toTargetZ = state.field_53327 - renderStates.field_63078.field_1350;
        double targetLengthSquared = toTargetX * toTargetX + toTargetY * toTargetY + toTargetZ * toTargetZ;
        // A target at the camera position has no direction, so returning here avoids dividing by a
        // near-zero length.
        if (targetLengthSquared <= 1.0E-6) {
            return;
        }
        double forwardX = 0.0;
        double forwardY = 0.0;
        double forwardZ = 1.0;
        if (renderStates.field_63081 != null) {
            // Rotating (0, 0, -1) by field_63081 gives the forward vector; when field_63081 is
            // null, the +Z default set above is used instead.
            Vector3f vector = new Vector3f(0.0F, 0.0F, -1.0F).rotate(renderStates.field_63081);
            forwardX = vector.x();
            forwardY = vector.y();
            forwardZ = vector.z();
        }
        // Cosine of the angle between the camera's forward vector and the nameplate direction
        double dot = (forwardX * toTargetX + forwardY * toTargetY + forwardZ * toTargetZ) / Math.sqrt(targetLengthSquared);
        // With a unit-length forward vector, dot is the cosine. A threshold of 0.5 keeps targets
        // within 60 degrees, while a target 90 degrees off gives 0 and is cancelled.
        if (dot < config.fovDotThreshold) {
            GeneralOptimisationDebugOverlay.recordNameplateCull();
            ci.cancel();
        }
    }
}
