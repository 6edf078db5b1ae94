/*
 * Runs after class_8679.method_52828 and rewrites builtChunks in place, keeping only the sections
 * judged visible. Sections with field_60935 render data are kept. Sections that CullingHooks flags
 * are dropped. Sections within 5 sections on every axis, or within 96 blocks, are kept. The rest
 * pass a frustum test widened by a guard band. When the compile queue is stalled or overloaded,
 * every test is fresh. Otherwise a result stored by GeneralOptimisationVisibilityCache in the
 * previous frame is reused instead of testing again.
 */
package go.general_optimisation.mixin.client;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationCompileQueue;
import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.GeneralOptimisationDebugOverlay;
import go.general_optimisation.client.GeneralOptimisationVisibilityCache;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11516;
import net.minecraft.class_11517;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_846;
import net.minecraft.class_8679;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_8679.class)
public abstract class VisibilityCacheChunkCullingMixin {
	/**
	 * Half-width, in sections per axis, of the box around the camera that is always kept.
	 */
	@Unique
	private static final int SAFE_RADIUS_SECTIONS = 5;
	/**
	 * Widens the kept box to 5+2 = 7 sections, but only for sections that fail the frustum test.
	 */
	@Unique
	private static final int GUARD_BAND_SECTIONS = 2;
	/**
	 * 96 blocks is six 16-block sections, compared against the distance to the box centre.
	 */
	@Unique
	private static final double SAFE_RADIUS_BLOCKS_SQUARED = 96.0D * 96.0D;

	@Inject(method = "method_52828", at = @At("TAIL"))
	private void general_optimisation$filterVisibleChunks(
		class_4604 frustum,
		List<class_846.class_851> builtChunks,
		List<class_846.class_851> nearbyChunks,
		CallbackInfo ci
	) {
		if (!GeneralOptimisationConfig.get().chunkSectionCulling) {
			return;
		}
		if (frustum == null || builtChunks.isEmpty()) {
			return;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1773 == null || client.field_1773.method_19418() == null) {
			return;
		}

		class_243 cameraPos = client.field_1773.method_19418().method_71156();
		class_2338 cameraBlock = class_2338.method_49638(cameraPos);
		// Taken once per call, so a cached frame equal to frameId - 1 means the entry came from
		// the previous call.
		int frameId = GeneralOptimisationVisibilityCache.nextFrame();
		boolean overloadBypass = GeneralOptimisationCompileQueue.isStalled() || GeneralOptimisationCompileQueue.isOverloaded();
		GeneralOptimisationVisibilityCache.clearIfTooLarge();

		List<class_846.class_851> filtered = new ArrayList<>(builtChunks.size());
		for (class_846.class_851 chunk : builtChunks) {
			if (chunk == null) {
				continue;
			}

			class_11517 renderData = chunk.method_72052();
			if (renderData == class_11516.field_60935) {
				filtered.add(chunk);
				continue;
			}
			// Sections dropped here write no cache entry.
			if (CullingHooks.shouldCullChunkSection(client.method_1560(), chunk.method_40051())) {
				GeneralOptimisationDebugOverlay.recordChunkSectionCull(chunk.method_40051());
				continue;
			}

			class_2338 origin = chunk.method_3670();
			// An arithmetic shift by 4 floors to sections. Example: origin x 80 and camera x 3
			// give 77>>4 = 4; camera x 100 gives -20>>4 = -2.
			int dx = (origin.method_10263() - cameraBlock.method_10263()) >> 4;
			int dy = (origin.method_10264() - cameraBlock.method_10264()) >> 4;
			int dz = (origin.method_10260() - cameraBlock.method_10260()) >> 4;

			if (Math.abs(dx) <= SAFE_RADIUS_SECTIONS
				&& Math.abs(dy) <= SAFE_RADIUS_SECTIONS
				&& Math.abs(dz) <= SAFE_RADIUS_SECTIONS) {
				filtered.add(chunk);
				continue;
			}

			class_238 boundingBox = chunk.method_40051();
			if (general_optimisation$shouldKeepByDistance(cameraPos, boundingBox)) {
				filtered.add(chunk);
				continue;
			}

			long sectionPos = chunk.method_62975();
			// Under overload the cache is neither read nor written.
			if (overloadBypass) {
				boolean visible = general_optimisation$isVisibleWithGuardBand(frustum, boundingBox, dx, dy, dz);
				if (visible) {
					filtered.add(chunk);
				} else {
					GeneralOptimisationDebugOverlay.recordChunkSectionCull(boundingBox);
				}
				continue;
			}
			if (GeneralOptimisationVisibilityCache.isForceVisible(sectionPos)) {
				filtered.add(chunk);
				continue;
			}

			int lastFrame = GeneralOptimisationVisibilityCache.getLastFrame(sectionPos);
			// Only an entry from exactly the previous frame is reused, and it is not rewritten.
			// Older entries are tested again and overwritten.
			if (lastFrame == frameId - 1) {
				if (GeneralOptimisationVisibilityCache.getCachedVisible(sectionPos)) {
					filtered.add(chunk);
				} else {
					GeneralOptimisationDebugOverlay.recordChunkSectionCull(boundingBox);
				}
				continue;
			}

			boolean visible = general_optimisation$isVisibleWithGuardBand(frustum, boundingBox, dx, dy, dz);
			GeneralOptimisationVisibilityCache.put(sectionPos, frameId, visible);

			if (visible) {
				filtered.add(chunk);
			} else {
				GeneralOptimisationDebugOverlay.recordChunkSectionCull(boundingBox);
			}
		}

		// The list is the caller's own, and the original method has already filled it, so it is
		// edited in place. filtered is a separate list, so clearing first is fine.
		builtChunks.clear();
		builtChunks.addAll(filtered);
	}

	@Unique
	private static boolean general_optimisation$isVisibleWithGuardBand(class_4604 frustum, class_238 boundingBox, int dx, int dy, int dz) {
		if (frustum.method_23093(boundingBox)) {
			return true;
		}

		// Example: dx 6, dy 0, dz -7 is kept, but dx 8 is not.
		int guard = SAFE_RADIUS_SECTIONS + GUARD_BAND_SECTIONS;
		return Math.abs(dx) <= guard && Math.abs(dy) <= guard && Math.abs(dz) <= guard;
	}

	@Unique
	private static boolean general_optimisation$shouldKeepByDistance(class_243 cameraPos, class_238 boundingBox) {
		double dx = boundingBox.method_1005().field_1352 - cameraPos.field_1352;
		double dy = boundingBox.method_1005().field_1351 - cameraPos.field_1351;
		double dz = boundingBox.method_1005().field_1350 - cameraPos.field_1350;
		return dx * dx + dy * dy + dz * dz <= SAFE_RADIUS_BLOCKS_SQUARED;
	}
}
