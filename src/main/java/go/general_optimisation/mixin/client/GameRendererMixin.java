/*
 * Caps the frame rate while field_1755 is set by timing class_757.method_3192. The head injection
 * stamps System.nanoTime(), and the tail injection parks for whatever is left of 1/menuFpsLimit
 * seconds. Both hooks share general_optimisation$frameStartNanos, so the tail depends on the head
 * having run first in the same call.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.GeneralOptimisationConfig;

import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererMixin {
    /**
     * Written at the head of each method_3192 call and read at its tail, so it only measures time
     * spent inside that method.
     */
    @Unique
    private long general_optimisation$frameStartNanos;

    @Shadow
    public abstract class_310 method_35772();

    @Inject(method = "method_3192", at = @At("HEAD"))
    private void general_optimisation$markFrameStart(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        this.general_optimisation$frameStartNanos = System.nanoTime();
    }

    @Inject(method = "method_3192", at = @At("TAIL"))
    private void general_optimisation$limitMenuFps(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // The config is read on every call, so a change takes effect on the next frame.
        if (!GeneralOptimisationConfig.get().menuFpsLimiter) {
            return;
        }
        class_310 client = this.method_35772();
        // Only limit while a screen is open
        if (client == null || client.field_1755 == null) {
            return;
        }
        // A menuFpsLimit of 60 gives 16_666_666 ns, so a frame that took 5 ms parks for about 11.7
        // ms.
        long targetFrameNanos = 1_000_000_000L / GeneralOptimisationConfig.get().menuFpsLimit;
        long elapsed = System.nanoTime() - this.general_optimisation$frameStartNanos;
        long remaining = targetFrameNanos - elapsed;
        if (remaining > 0) {
            // parkNanos can return early, so the cap is approximate. Frames already over the
            // target are not delayed at all.
            LockSupport.parkNanos(remaining);
        }
    }
}
