/*
 * At the head of class_310.method_1574, drives the per-tick state of
 * GeneralOptimisationChunkThrottle and then drains GeneralOptimisationCompileQueue. The steps run
 * in a fixed order: detect a world change, start the tick, feed the frame time and camera
 * position, decay, reset budgets, and drain last.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationChunkThrottle;
import go.general_optimisation.client.GeneralOptimisationCompileQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftTickThrottleMixin {
    @Unique
    private class_638 general_optimisation$lastWorld;

    @Inject(method = "method_1574", at = @At("HEAD"))
    private void general_optimisation$updateChunkThrottle(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        // Identity comparison with the remembered class_638 fires on every change, including to
        // and from null. onLevelChanged gets true only when a world is now present.
        if (world != this.general_optimisation$lastWorld) {
            this.general_optimisation$lastWorld = world;
            GeneralOptimisationChunkThrottle.onLevelChanged(world != null);
        }
        GeneralOptimisationChunkThrottle.onTickStart();
        // Dividing method_47600() by 1.0E6 scales it to milliseconds, as in the upload throttle;
        // 16_000_000 becomes 16.0.
        GeneralOptimisationChunkThrottle.updateFrameTimeMs(client.method_47600() / 1.0E6);
        // If field_1773 or its method_19418() is null, no camera position is sent this tick.
        if (client.field_1773 != null && client.field_1773.method_19418() != null) {
            class_243 cameraPos = client.field_1773.method_19418().method_71156();
            GeneralOptimisationChunkThrottle.updateCameraPos(cameraPos);
        }
        GeneralOptimisationChunkThrottle.perTickDecay();
        boolean worldLoaded = world != null;
        GeneralOptimisationChunkThrottle.resetBudgets(worldLoaded);
        // The drain runs even without a world, receiving false in that case.
        GeneralOptimisationCompileQueue.drain(worldLoaded);
    }
}
