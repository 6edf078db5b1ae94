/*
 * Replaces the body of class_846.method_22761 whenever more than three runnables wait in
 * field_4443, running them itself under limits from GeneralOptimisationChunkThrottle. It first
 * feeds the throttle the current frame time, then reads an upload budget and the spike and average
 * frame-time state to choose a minimum count. That many tasks always run, then more run until the
 * time budget runs out; a large queue forces at least 2 ms. The number of tasks run is reported
 * back through onUploads, and the original method is cancelled.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationChunkThrottle;

import java.util.Queue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_846;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_846.class)
public abstract class ChunkUploadThrottleMixin {
    @Shadow
    @Final
    private Queue<Runnable> field_4443;

    @Inject(method = "method_22761", at = @At("HEAD"), cancellable = true)
    private void general_optimisation$limitChunkUploads(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }
        int queueSize = this.field_4443.size();
        // With three or fewer queued, the original method handles them untouched and no frame time
        // is recorded here.
        if (queueSize <= 3) {
            return;
        }
        double frameMs = client.method_47600() / 1.0E6;
        GeneralOptimisationChunkThrottle.updateFrameTimeMs(frameMs);
        long budgetNs = GeneralOptimisationChunkThrottle.pickUploadBudgetNs();
        // The minimum per call is 2 during a spike and 4 otherwise, 6 if the average frame takes
        // at most 12 ms, and at least 8 when 12 or more were queued. For example, a spike with a
        // 20 ms average and 15 queued gives max(2, 8) = 8.
        int minUploads = GeneralOptimisationChunkThrottle.isSpikeActive() ? 2 : 4;
        if (GeneralOptimisationChunkThrottle.getAvgFrameMs() <= 12.0) {
            minUploads = 6;
        }
        if (queueSize >= 12) {
            minUploads = Math.max(minUploads, 8);
        }
        // Always run a minimum number of uploads, then continue within the time budget
        int uploads = 0;
        for (int i = 0; i < minUploads; ++i) {
            Runnable task = this.field_4443.poll();
            if (task == null) {
                break;
            }
            task.run();
            ++uploads;
        }
        // queueSize is the count taken before the minimum loop, so the 12-task rule still applies
        // even if those runs shrank the queue. A zero budget with a smaller queue skips the timed
        // phase.
        if (budgetNs > 0L || queueSize >= 12) {
            if (this.field_4443.peek() != null) {
                long start = System.nanoTime();
                // 2_000_000 ns is 2 ms, so a 500_000 ns budget with 15 queued still runs for up to
                // 2 ms. The clock is only checked between tasks, so one long task can overrun the
                // budget.
                long effectiveBudgetNs = queueSize >= 12 ? Math.max(budgetNs, 2_000_000L) : budgetNs;
                while (System.nanoTime() - start < effectiveBudgetNs) {
                    Runnable task = this.field_4443.poll();
                    if (task == null) {
                        break;
                    }
                    task.run();
                    ++uploads;
                }
            }
        }
        if (uploads > 0) {
            GeneralOptimisationChunkThrottle.onUploads(uploads);
        }
        // The cancel is unconditional, so once this path is taken the original method never also
        // drains the queue.
        ci.cancel();
    }
}
