/*
 * Intercepts the start of class_846.class_851.method_22777 so rebuilds go through
 * GeneralOptimisationCompileQueue instead of running directly. It measures the squared distance
 * from the camera to the section centre and invalidates the section in
 * GeneralOptimisationVisibilityCache. Sections within 32 blocks are also boosted and forced
 * visible. Unless shouldBypassQueue says otherwise for the owning field_20833, it builds the task
 * with method_3674, hands it to the queue with its distance and section key, and cancels the
 * original call.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationCompileQueue;
import go.general_optimisation.client.GeneralOptimisationVisibilityCache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_6850;
import net.minecraft.class_846;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_846.class_851.class)
public abstract class ChunkRebuildThrottleMixin {
    @Shadow
    @Final
    class_846 field_20833;

    @Shadow
    public abstract class_2338 method_3670();

    @Shadow
    public abstract long method_62975();

    @Shadow
    public abstract class_846.class_851.class_4577 method_3674(class_6850 buffers);

    @Inject(method = "method_22777", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$queueChunkRebuild(class_6850 buffers, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }
        class_2338 origin = this.method_3670();
        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        // Distance from the camera to the centre of the section
        double dx = origin.method_10263() + 8.0 - cameraPos.field_1352;
        double dy = origin.method_10264() + 8.0 - cameraPos.field_1351;
        double dz = origin.method_10260() + 8.0 - cameraPos.field_1350;
        double distanceSquared = dx * dx + dy * dy + dz * dz;
        long sectionPos = this.method_62975();
        // Invalidation happens before any early return, so even a bypassed rebuild clears the
        // cached visibility for this section.
        GeneralOptimisationVisibilityCache.invalidate(sectionPos);
        // 32*32 = 1024. A section centre 30 blocks away (900) is boosted and forced visible with
        // argument 2, while one 40 away (1600) is not.
        if (distanceSquared <= 32.0 * 32.0) {
            GeneralOptimisationCompileQueue.boost(sectionPos);
            GeneralOptimisationVisibilityCache.forceVisible(sectionPos, 2);
        }
        // On bypass the injection returns without cancelling, so the original method runs its own
        // path; the invalidation and boost above still apply.
        if (GeneralOptimisationCompileQueue.shouldBypassQueue(this.field_20833)) {
            return;
        }
        // The task is built here, on the calling thread, before it is queued. enqueue receives the
        // squared distance and the section key along with the task.
        class_846.class_851.class_4577 task = this.method_3674(buffers);
        GeneralOptimisationCompileQueue.enqueue(this.field_20833, task, distanceSquared, sectionPos);
        ci.cancel();
    }
}
