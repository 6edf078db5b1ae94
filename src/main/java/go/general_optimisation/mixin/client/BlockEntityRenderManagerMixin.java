/*
 * Runs at the start of class_824.method_3555 and cancels the call for some block entity states, so
 * the rest of that method does not run for them. Two checks run in order. While
 * GeneralOptimisationChunkThrottle reports a spike, a state whose block position is more than 48
 * blocks from field_63069 is dropped on a coin flip. Otherwise CullingHooks.shouldCullBlockEntity
 * decides. Every cancel is reported to GeneralOptimisationDebugOverlay with the block position.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationChunkThrottle;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_824.class)
public abstract class BlockEntityRenderManagerMixin {
    @Shadow
    private class_243 field_63069;

    @Inject(method = "method_3555", at = @At("HEAD"), cancellable = true)
    private <S extends class_11954> void general_optimisation$skipOccludedBlockEntities(
        S state,
        class_4587 matrices,
        class_11659 queue,
        class_12075 renderStates,
        CallbackInfo ci
    ) {
        // Both field_62673 and field_62675 are passed on below, so a state missing either one is
        // left to render unchanged.
        if (state == null || state.field_62673 == null || state.field_62675 == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }
        // During frame spikes, randomly skip about half of the block entities beyond 48 blocks
        if (GeneralOptimisationChunkThrottle.isSpikeActive()) {
            // Offsets are taken from the block centre, adding 0.5 on each axis, to field_63069;
            // for example, a block at x=10 with field_63069 x=0 gives dx=10.5.
            double dx = state.field_62673.method_10263() + 0.5 - this.field_63069.field_1352;
            double dy = state.field_62673.method_10264() + 0.5 - this.field_63069.field_1351;
            double dz = state.field_62673.method_10260() + 0.5 - this.field_63069.field_1350;
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            // Comparing squared values avoids a square root. 48*48 = 2304, so a block 40 away
            // (1600) is never skipped here, while one 60 away (3600) is skipped about half the
            // time.
            if (distanceSquared > 48.0 * 48.0 && ThreadLocalRandom.current().nextBoolean()) {
                GeneralOptimisationDebugOverlay.recordBlockEntityCull(state.field_62673);
                ci.cancel();
                return;
            }
        }
        // method_1560() is used when it is present, with field_1724 as the fallback.
        class_1297 entity = client.method_1560() != null ? client.method_1560() : client.field_1724;
        if (CullingHooks.shouldCullBlockEntity(entity, this.field_63069, state.field_62673, state.field_62675, client.field_1687)) {
            GeneralOptimisationDebugOverlay.recordBlockEntityCull(state.field_62673);
            ci.cancel();
        }
    }
}
