/*
 * Decides, for each render call, whether entities, block entities, ambient and block-break
 * effects, weather-like and other particles, and chunk sections can be skipped. Most public checks
 * follow the same path: a config switch and null guards, a near-distance keep, a view-cone test by
 * dot product, and for some kinds a cached line-of-sight test from the camera. View-cone
 * thresholds come from config and are raised while a low-FPS adaptive mode is on. That mode's
 * smoothed FPS state advances as a side effect of each threshold lookup. Three occlusion caches,
 * keyed by entity id or packed block position, are shared static state that prepareCache clears
 * all together.
 */
package go.general_optimisation.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2591;
import net.minecraft.class_310;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;

@Environment(EnvType.CLIENT)
public final class CullingHooks {
    /**
     * Squared form of 2 blocks: entities whose box center is closer than this to the camera are
     * never culled by the view-cone test.
     */
    private static final double MIN_FOV_CULL_DISTANCE_SQUARED = 4.0D;
    /**
     * Chunk sections within this many chunks of the camera's chunk on both X and Z are always
     * kept, so a radius of 1 keeps a 3 by 3 column block.
     */
    private static final int MIN_NEARBY_CHUNK_RADIUS = 1;
    /**
     * Adaptive mode turns on only when smoothed FPS falls below lowFpsThreshold minus this margin,
     * and turns off only above the threshold plus the high margin. With a threshold of 30, it
     * turns on below 24 and off above 42.
     */
    private static final double ADAPTIVE_FPS_MARGIN_LOW = 6.0D;
    private static final double ADAPTIVE_FPS_MARGIN_HIGH = 12.0D;
    /**
     * Minimum wall-clock gap between smoothing updates. Calls in between reuse the current
     * smoothed value.
     */
    private static final long ADAPTIVE_FPS_SAMPLE_INTERVAL_MS = 100L;
    /**
     * Weight of each new FPS sample in the exponential average. For example, with smoothed 60 and
     * a sample of 30, the result is 60 + (30 - 60) * 0.2 = 54.
     */
    private static final double ADAPTIVE_FPS_SMOOTHING = 0.2D;

    /**
     * Together with the next two fields, this is the key of the last cache reset. The MIN_VALUE
     * start values make the first prepareCache call differ and reset.
     */
    private static long cachedWorldTime = Long.MIN_VALUE;
    private static int cachedWorldKey = 0;
    private static long cachedCameraBlock = Long.MIN_VALUE;
    private static long lastAdaptiveSampleTime = 0L;
    /**
     * A negative value means no sample has been taken yet. The next valid FPS reading seeds the
     * average directly instead of blending.
     */
    private static double smoothedFps = -1.0D;
    private static boolean adaptiveOptimisationActive = false;
    /**
     * Occlusion results per entity id, valid only until prepareCache next sees a change in world
     * time, world key or camera block.
     */
    private static final Map<Integer, Boolean> ENTITY_OCCLUSION_CACHE = new HashMap<>();
    private static final Map<Long, Boolean> BLOCK_ENTITY_OCCLUSION_CACHE = new HashMap<>();
    /**
     * Shared by ambient, block-break and weather checks under the same packed block key. Whichever
     * check fills an entry first decides the result for the others in that block until the next
     * reset.
     */
    private static final Map<Long, Boolean> BLOCK_EFFECT_OCCLUSION_CACHE = new HashMap<>();

    /**
     * 工具类不需要实例化。
     */
    private CullingHooks() {
    }

    /**
     * 判断实体是否可以被剔除（用于渲染层）。
     */
    public static boolean shouldCullEntity(class_4184 camera, class_1297 entity) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        // When external entity culling is respected and loaded, this check always returns false,
        // so the two culling systems never act on the same entities.
        if (hasExternalEntityCulling(config) || !config.entityCulling) {
            return false;
        }

        if (!canCullEntity(camera, entity)) {
            return false;
        }

        class_243 cameraPos = camera.method_71156();
        class_238 boundingBox = entity.method_5829();
        double centerX = (boundingBox.field_1323 + boundingBox.field_1320) * 0.5D;
        double centerY = (boundingBox.field_1322 + boundingBox.field_1325) * 0.5D;
        double centerZ = (boundingBox.field_1321 + boundingBox.field_1324) * 0.5D;
        double toCenterX = centerX - cameraPos.field_1352;
        double toCenterY = centerY - cameraPos.field_1351;
        double toCenterZ = centerZ - cameraPos.field_1350;
        double distanceSquared = lengthSquared(toCenterX, toCenterY, toCenterZ);

        // The view-cone test runs before the occlusion-distance keep. An entity outside the cone
        // is culled even when it is nearer than entityOcclusionDistance, as long as it is at least
        // 2 blocks away.
        if (distanceSquared >= MIN_FOV_CULL_DISTANCE_SQUARED && isOutsideCamera(camera, toCenterX, toCenterY, toCenterZ)) {
            return true;
        }
        if (distanceSquared < square(config.entityOcclusionDistance)) {
            return false;
        }

        class_1937 world = entity.method_73183();
        // Must run before the cache lookup, so a stale entry from another tick, world or camera
        // block is never returned.
        prepareCache(world, cameraPos);
        // The first call per entity id computes occlusion from the current camera position. Later
        // calls reuse that value while the camera stays in the same block.
        return ENTITY_OCCLUSION_CACHE.computeIfAbsent(entity.method_5628(),
            id -> isEntityOccluded(world, cameraPos, boundingBox, centerX, centerY, centerZ, entity));
    }

    /**
     * 判断方块实体是否可以跳过渲染。
     */
    public static boolean shouldCullBlockEntity(
        class_1297 cameraEntity,
        class_243 cameraPos,
        class_2338 blockPos,
        class_2591<?> blockEntityType,
        class_1937 world
    ) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        // Both external flags disable this check, so block-entity culling also steps aside when
        // only external entity culling is present.
        if (hasExternalBlockCulling(config) || hasExternalEntityCulling(config) || !config.blockEntityCulling) {
            return false;
        }

        if (cameraEntity == null || cameraPos == null || blockPos == null || world == null) {
            return false;
        }

        // 这些方块实体类型始终保持渲染。
        if (blockEntityType == class_2591.field_11890
            || blockEntityType == class_2591.field_11906
            || blockEntityType == class_2591.field_11898) {
            return false;
        }

        double centerX = blockPos.method_10263() + 0.5D;
        double centerY = blockPos.method_10264() + 0.5D;
        double centerZ = blockPos.method_10260() + 0.5D;
        double toCenterX = centerX - cameraPos.field_1352;
        double toCenterY = centerY - cameraPos.field_1351;
        double toCenterZ = centerZ - cameraPos.field_1350;
        double distanceSquared = lengthSquared(toCenterX, toCenterY, toCenterZ);
        // The keep radius is never below 3 blocks, since squared 9 is the floor even if
        // entityOcclusionDistance is smaller.
        double minCullDistanceSquared = Math.max(9.0D, square(config.entityOcclusionDistance));

        if (distanceSquared < minCullDistanceSquared) {
            return false;
        }

        class_243 forward = cameraEntity.method_5828(1.0F);
        // Uses a stricter cone than entities: fovDotThreshold plus 0.05, or plus 0.15 in adaptive
        // mode. With a base of 0.3, targets whose normalized dot falls below 0.35 (or 0.45) are
        // culled.
        if (isOutsideBlockEntityCamera(forward, toCenterX, toCenterY, toCenterZ)) {
            return true;
        }

        // 远处方块实体即使仍在视野内，也直接跳过。
        if (distanceSquared > 48.0D * 48.0D) {
            return true;
        }

        prepareCache(world, cameraPos);
        // The block entity counts as occluded only when both the center and a point 0.35 above it
        // are blocked. No entity is passed, so the context is built with
        // class_3726.method_16194().
        return BLOCK_ENTITY_OCCLUSION_CACHE.computeIfAbsent(blockPos.method_10063(),
            pos -> isOccluded(world, cameraPos, centerX, centerY, centerZ, null)
                && isOccluded(world, cameraPos, centerX, centerY + 0.35D, centerZ, null));
    }

    /**
     * 判断环境粒子是否可以被剔除。
     */
    public static boolean shouldCullAmbientEffect(class_1297 cameraEntity, class_1937 world, class_2338 blockPos) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        if (!config.ambientEffectCulling || cameraEntity == null || world == null || blockPos == null) {
            return false;
        }

        // Unlike entity culling, these effect checks measure from cameraEntity.method_33571() and
        // take the forward vector from method_5828(1.0F) rather than from a camera object.
        class_243 cameraPos = cameraEntity.method_33571();
        double centerX = blockPos.method_10263() + 0.5D;
        double centerY = blockPos.method_10264() + 0.5D;
        double centerZ = blockPos.method_10260() + 0.5D;
        double toCenterX = centerX - cameraPos.field_1352;
        double toCenterY = centerY - cameraPos.field_1351;
        double toCenterZ = centerZ - cameraPos.field_1350;
        if (lengthSquared(toCenterX, toCenterY, toCenterZ) < square(config.ambientEffectDistance)) {
            return false;
        }

        if (isOutsideCamera(cameraEntity.method_5828(1.0F), toCenterX, toCenterY, toCenterZ)) {
            return true;
        }

        prepareCache(world, cameraPos);
        return BLOCK_EFFECT_OCCLUSION_CACHE.computeIfAbsent(blockPos.method_10063(),
            pos -> isOccluded(world, cameraPos, centerX, centerY, centerZ, cameraEntity));
    }

    /**
     * 判断方块破坏粒子是否可以被剔除。
     */
    public static boolean shouldCullBlockBreakEffect(class_1297 cameraEntity, class_1937 world, class_2338 blockPos) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        if (!config.blockBreakEffectCulling || cameraEntity == null || world == null || blockPos == null) {
            return false;
        }

        class_243 cameraPos = cameraEntity.method_33571();
        double centerX = blockPos.method_10263() + 0.5D;
        double centerY = blockPos.method_10264() + 0.5D;
        double centerZ = blockPos.method_10260() + 0.5D;
        double toCenterX = centerX - cameraPos.field_1352;
        double toCenterY = centerY - cameraPos.field_1351;
        double toCenterZ = centerZ - cameraPos.field_1350;
        // Block-break effects reuse entityOcclusionDistance as their keep radius, not
        // ambientEffectDistance.
        if (lengthSquared(toCenterX, toCenterY, toCenterZ) < square(config.entityOcclusionDistance)) {
            return false;
        }

        if (isOutsideCamera(cameraEntity.method_5828(1.0F), toCenterX, toCenterY, toCenterZ)) {
            return true;
        }

        prepareCache(world, cameraPos);
        return BLOCK_EFFECT_OCCLUSION_CACHE.computeIfAbsent(blockPos.method_10063(),
            pos -> isOccluded(world, cameraPos, centerX, centerY, centerZ, cameraEntity));
    }

    /**
     * 判断区块子段是否可以在远距离且背向视角时被剔除。
     */
    public static boolean shouldCullChunkSection(class_1297 cameraEntity, class_238 box) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        // Boxes whose three sides are not all between 15.5 and 16.5 are rejected first, so
        // ordinary boxes passed through the same hook are never culled here.
        if (!config.chunkSectionCulling || cameraEntity == null || box == null || !isChunkSectionBox(box)) {
            return false;
        }

        class_243 cameraPos = cameraEntity.method_33571();
        // Keeps the section when method_1006 holds for the camera position against the box after
        // method_1009 with margins 2, 6 and 2, a larger margin on the vertical axis.
        if (box.method_1009(2.0D, 6.0D, 2.0D).method_1006(cameraPos)) {
            return false;
        }

        double centerX = (box.field_1323 + box.field_1320) * 0.5D;
        double centerZ = (box.field_1321 + box.field_1324) * 0.5D;
        if (isInNearbyChunkColumn(cameraPos, centerX, centerZ)) {
            return false;
        }

        // Only horizontal offsets are used from here on, so a section directly above or below the
        // camera has a near-zero offset and is kept by normalizedHorizontalDot returning 1.0.
        double horizontalX = centerX - cameraPos.field_1352;
        double horizontalZ = centerZ - cameraPos.field_1350;
        double horizontalDistanceSquared = horizontalX * horizontalX + horizontalZ * horizontalZ;
        if (horizontalDistanceSquared < square(config.chunkCullDistance)) {
            return false;
        }

        class_243 forward = cameraEntity.method_5828(1.0F);
        double horizontalForwardLengthSquared = forward.field_1352 * forward.field_1352 + forward.field_1350 * forward.field_1350;
        // A forward vector with almost no horizontal part gives no horizontal direction to compare
        // against, so the section is kept.
        if (horizontalForwardLengthSquared <= 1.0E-6D) {
            return false;
        }

        return isOutsideChunkCullFov(
            forward.field_1352,
            forward.field_1350,
            horizontalX,
            horizontalZ,
            config.chunkCullDotThreshold
        );
    }

    /**
     * 判断实体是否适合进行剔除检测。
     */
    private static boolean canCullEntity(class_4184 camera, class_1297 entity) {
        // The camera must pass method_19332(). Entities are rejected by method_5805, method_5851,
        // method_5765 or method_5782, by being class_1657, or by any box side longer than 4
        // blocks.
        if (camera == null || !camera.method_19332() || entity == null) {
            return false;
        }
        if (!entity.method_5805() || entity.method_5851() || entity.method_5765() || entity.method_5782()) {
            return false;
        }
        if (entity instanceof class_1657) {
            return false;
        }

        class_238 boundingBox = entity.method_5829();
        if (boundingBox.field_1320 - boundingBox.field_1323 > 4.0D
            || boundingBox.field_1325 - boundingBox.field_1322 > 4.0D
            || boundingBox.field_1324 - boundingBox.field_1321 > 4.0D) {
            return false;
        }

        // Instances of class_1542 are cullable only when method_16914() is false. Every other
        // entity that reached this line is cullable.
        return !(entity instanceof class_1542) || !entity.method_16914();
    }

    /**
     * 通过视线方向和点积阈值判断目标是否位于相机可视范围外。
     */
    private static boolean isOutsideCamera(class_4184 camera, double toTargetX, double toTargetY, double toTargetZ) {
        // Builds a forward vector from the camera's method_19329() and method_19330() through
        // class_243.method_1030, then reuses the vector-based test below.
        return isOutsideCamera(class_243.method_1030(camera.method_19329(), camera.method_19330()), toTargetX, toTargetY, toTargetZ);
    }

    private static boolean isOutsideCamera(class_243 forward, double toTargetX, double toTargetY, double toTargetZ) {
        // normalizedDot normalizes only the target vector, so the result is compared as a cosine
        // on the assumption that forward is unit length. For example, forward (0,0,1) and target
        // (3,0,4) give 4/5 = 0.8.
        return normalizedDot(forward.field_1352, forward.field_1351, forward.field_1350, toTargetX, toTargetY, toTargetZ) < getEffectiveFovDotThreshold();
    }

    private static boolean isOutsideChunkCullFov(double forwardX, double forwardZ, double toTargetX, double toTargetZ, double baseThreshold) {
        return normalizedHorizontalDot(forwardX, forwardZ, toTargetX, toTargetZ) < getEffectiveChunkDotThreshold(baseThreshold);
    }

    private static boolean isOutsideBlockEntityCamera(class_243 forward, double toTargetX, double toTargetY, double toTargetZ) {
        return normalizedDot(forward.field_1352, forward.field_1351, forward.field_1350, toTargetX, toTargetY, toTargetZ) < getEffectiveBlockEntityFovThreshold();
    }

    private static boolean isInNearbyChunkColumn(class_243 cameraPos, double sectionCenterX, double sectionCenterZ) {
        // The camera's block coordinates are shifted right by 4 to get chunk indices. Arithmetic
        // shift floors negatives, so block -1 maps to chunk -1, not 0.
        int cameraChunkX = class_2338.method_49638(cameraPos).method_10263() >> 4;
        int cameraChunkZ = class_2338.method_49638(cameraPos).method_10260() >> 4;
        // Section centers are floored before shifting for the same reason. A center at x 40.0 is
        // block 40, chunk 2, which is one chunk from a camera at x 17.3 (chunk 1), so it counts as
        // nearby.
        int sectionChunkX = (int) Math.floor(sectionCenterX) >> 4;
        int sectionChunkZ = (int) Math.floor(sectionCenterZ) >> 4;
        return Math.abs(sectionChunkX - cameraChunkX) <= MIN_NEARBY_CHUNK_RADIUS
            && Math.abs(sectionChunkZ - cameraChunkZ) <= MIN_NEARBY_CHUNK_RADIUS;
    }

    /**
     * 仅在世界时间、世界或相机所在方块发生变化时重置遮挡缓存。
     */
    private static void prepareCache(class_1937 world, class_243 cameraPos) {
        long cameraBlock = class_2338.method_49638(cameraPos).method_10063();
        // The world is identified only by the hashCode of method_27983(). Two keys with equal
        // hashes would not trigger a reset.
        int worldKey = world.method_27983().hashCode();
        long worldTime = world.method_75260();
        // Any one of the three values changing clears all three caches at once, so each entry
        // lives for at most one combination of time, world and camera block.
        if (worldTime != cachedWorldTime || worldKey != cachedWorldKey || cameraBlock != cachedCameraBlock) {
            cachedWorldTime = worldTime;
            cachedWorldKey = worldKey;
            cachedCameraBlock = cameraBlock;
            ENTITY_OCCLUSION_CACHE.clear();
            BLOCK_ENTITY_OCCLUSION_CACHE.clear();
            BLOCK_EFFECT_OCCLUSION_CACHE.clear();
        }
    }

    /**
     * 中心点、上缘或下缘任一视线可见时实体即保留；小型实体只检测中心点。
     */
    private static boolean isEntityOccluded(
        class_1937 world,
        class_243 cameraPos,
        class_238 boundingBox,
        double centerX,
        double centerY,
        double centerZ,
        class_1297 entity
    ) {
        if (!isOccluded(world, cameraPos, centerX, centerY, centerZ, entity)) {
            return false;
        }

        double height = boundingBox.field_1325 - boundingBox.field_1322;
        double width = Math.max(boundingBox.field_1320 - boundingBox.field_1323, boundingBox.field_1324 - boundingBox.field_1321);
        // Example: a box 2.0 high and 0.6 wide is not small. With center and top both blocked, it
        // is reported occluded at the next check, because a height of 2.0 is at most 2.75 and the
        // bottom test is skipped.
        if (height <= 1.5D && width <= 1.5D) {
            return true;
        }

        // Sample points sit 0.1 inside the top and bottom faces, so a ray is not aimed exactly at
        // a face that may touch a block.
        if (!isOccluded(world, cameraPos, centerX, boundingBox.field_1325 - 0.1D, centerZ, entity)) {
            return false;
        }
        return height <= 2.75D || isOccluded(world, cameraPos, centerX, boundingBox.field_1322 + 0.1D, centerZ, entity);
    }

    /**
     * 从相机向目标位置进行方块碰撞采样。
     */
    private static boolean isOccluded(class_1937 world, class_243 start, double endX, double endY, double endZ, class_1297 entity) {
        class_243 end = new class_243(endX, endY, endZ);
        // Passing the entity builds the context with that entity. Otherwise
        // class_3726.method_16194() is used. The remaining arguments are the same in both
        // branches.
        class_3959 context = entity != null
            ? new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity)
            : new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, class_3726.method_16194());
        class_3965 hit = world.method_17742(context);
        // A block hit counts as occlusion only if method_19770 between the hit position and the
        // target exceeds 1.0. Hits at or right next to the target leave it visible, so a target
        // inside or against a block face is not hidden by its own block.
        return hit.method_17783() == class_239.class_240.field_1332
            && hit.method_17777().method_19770(end) > 1.0D;
    }

    /**
     * 远距离的天气类粒子在视野外或被遮挡时剔除。
     */
    public static boolean shouldCullWeatherParticle(class_1297 cameraEntity, class_1937 world, class_2394 effect, double x, double y, double z) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        if (!config.weatherParticleCulling || cameraEntity == null || world == null || effect == null) {
            return false;
        }
        if (!isWeatherLike(effect)) {
            return false;
        }

        class_243 cameraPos = cameraEntity.method_33571();
        double toTargetX = x - cameraPos.field_1352;
        double toTargetY = y - cameraPos.field_1351;
        double toTargetZ = z - cameraPos.field_1350;
        double weatherDistanceSquared = square(config.weatherParticleDistance);
        if (lengthSquared(toTargetX, toTargetY, toTargetZ) < weatherDistanceSquared) {
            return false;
        }
        if (isOutsideCamera(cameraEntity.method_5828(1.0F), toTargetX, toTargetY, toTargetZ)) {
            return true;
        }

        prepareCache(world, cameraPos);
        // The cache key is the block containing the particle, but the ray goes to the exact point.
        // The first particle in a block decides for later ones in that block until the next reset.
        long blockKey = class_2338.method_49637(x, y, z).method_10063();
        return BLOCK_EFFECT_OCCLUSION_CACHE.computeIfAbsent(blockKey,
            pos -> isOccluded(world, cameraPos, x, y, z, cameraEntity));
    }

    /**
     * 远处且位于视野外的普通粒子提前剔除。
     */
    public static boolean shouldCullGenericParticle(class_1297 cameraEntity, class_2394 effect, double x, double y, double z) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        if (!config.particleOffscreenCulling || cameraEntity == null || effect == null) {
            return false;
        }

        class_243 cameraPos = cameraEntity.method_33571();
        double toTargetX = x - cameraPos.field_1352;
        double toTargetY = y - cameraPos.field_1351;
        double toTargetZ = z - cameraPos.field_1350;
        double offscreenDistanceSquared = square(config.particleOffscreenDistance);
        if (lengthSquared(toTargetX, toTargetY, toTargetZ) < offscreenDistanceSquared) {
            return false;
        }
        // Generic particles have no occlusion test: beyond the distance, only the view cone
        // decides.
        return isOutsideCamera(cameraEntity.method_5828(1.0F), toTargetX, toTargetY, toTargetZ);
    }

    private static boolean isWeatherLike(class_2394 effect) {
        // Each comparison calls method_10295() again. Only these five class_2398 values reach the
        // weather path; any other effect makes shouldCullWeatherParticle return false.
        return effect.method_10295() == class_2398.field_11242
            || effect.method_10295() == class_2398.field_11202
            || effect.method_10295() == class_2398.field_28013
            || effect.method_10295() == class_2398.field_11251
            || effect.method_10295() == class_2398.field_46911;
    }

    private static double square(double value) {
        return value * value;
    }

    private static double lengthSquared(double x, double y, double z) {
        return x * x + y * y + z * z;
    }

    private static double normalizedDot(double ax, double ay, double az, double bx, double by, double bz) {
        double bLengthSquared = lengthSquared(bx, by, bz);
        // A target at or almost at the camera gives a dot of 1.0, the highest value, so it always
        // counts as inside the cone and is kept.
        if (bLengthSquared <= 1.0E-6D) {
            return 1.0D;
        }

        double inverseLength = 1.0D / Math.sqrt(bLengthSquared);
        return (ax * bx + ay * by + az * bz) * inverseLength;
    }

    private static double normalizedHorizontalDot(double ax, double az, double bx, double bz) {
        double aLengthSquared = ax * ax + az * az;
        double bLengthSquared = bx * bx + bz * bz;
        // Both vectors are normalized here, so the result is a true horizontal cosine. For
        // example, forward (1,0) and target (0,5) give 0, so they are culled when the threshold is
        // above 0.
        if (aLengthSquared <= 1.0E-6D || bLengthSquared <= 1.0E-6D) {
            return 1.0D;
        }
        return (ax * bx + az * bz) / Math.sqrt(aLengthSquared * bLengthSquared);
    }

    /**
     * 低 FPS 自适应模式激活时提高 FOV 点积阈值。
     */
    private static double getEffectiveFovDotThreshold() {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        // Adding 0.08 in adaptive mode narrows the cone, culling more. Clamping keeps the
        // threshold within the cosine range even when config plus bonus exceeds 1.
        return clampDotThreshold(config.fovDotThreshold + (isLowFpsAdaptiveModeActive(config) ? 0.08D : 0.0D));
    }

    private static double getEffectiveBlockEntityFovThreshold() {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        return clampDotThreshold(config.fovDotThreshold + (isLowFpsAdaptiveModeActive(config) ? 0.15D : 0.05D));
    }

    private static double getEffectiveChunkDotThreshold(double baseThreshold) {
        GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
        return clampDotThreshold(baseThreshold + (isLowFpsAdaptiveModeActive(config) ? 0.08D : 0.0D));
    }

    private static double clampDotThreshold(double value) {
        // A threshold of 1 culls every direction except exactly forward. A threshold of -1 culls
        // nothing by direction.
        return Math.max(-1.0D, Math.min(1.0D, value));
    }

    /**
     * 自适应模式对客户端 FPS 做平滑采样，低于阈值一段后激活，只有在 FPS 稳定高出阈值一段后才恢复。
     */
    private static boolean isLowFpsAdaptiveModeActive(GeneralOptimisationConfig.Data config) {
        if (!config.adaptiveLowFpsMode) {
            // Turning the option off resets both the flag and the average. After it is turned back
            // on, the first valid reading seeds a fresh average instead of blending with old
            // values.
            adaptiveOptimisationActive = false;
            smoothedFps = -1.0D;
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return false;
        }

        int fps = client.method_47599();
        if (fps <= 0) {
            // A non-positive FPS reading is ignored: the current state is returned without
            // sampling or changing the mode.
            return adaptiveOptimisationActive;
        }

        long now = System.currentTimeMillis();
        if (smoothedFps < 0.0D) {
            smoothedFps = fps;
            lastAdaptiveSampleTime = now;
        } else if (now - lastAdaptiveSampleTime >= ADAPTIVE_FPS_SAMPLE_INTERVAL_MS) {
            smoothedFps += (fps - smoothedFps) * ADAPTIVE_FPS_SMOOTHING;
            lastAdaptiveSampleTime = now;
        }

        double threshold = config.lowFpsThreshold;
        // Hysteresis: the current state decides which margin applies, so FPS hovering near the
        // threshold does not toggle the mode on every call.
        if (adaptiveOptimisationActive) {
            if (smoothedFps > threshold + ADAPTIVE_FPS_MARGIN_HIGH) {
                adaptiveOptimisationActive = false;
            }
        } else if (smoothedFps < threshold - ADAPTIVE_FPS_MARGIN_LOW) {
            adaptiveOptimisationActive = true;
        }
        return adaptiveOptimisationActive;
    }

    public static boolean isAdaptiveOptimisationActive() {
        // Calling this also advances the smoothing and may flip the mode, the same as the
        // threshold lookups do.
        return isLowFpsAdaptiveModeActive(GeneralOptimisationConfig.get());
    }

    public static int getAdaptiveReferenceFps() {
        class_310 client = class_310.method_1551();
        // Returns the raw, unsmoothed method_47599() value, or 0 when method_1551() returns null.
        return client != null ? client.method_47599() : 0;
    }

    /**
     * 区块子段 AABB 通常就是 16 x 16 x 16 的立方体，这里用于区分普通实体包围盒与区块子段包围盒。
     */
    private static boolean isChunkSectionBox(class_238 box) {
        return isApproximatelyChunkAxis(box.field_1320 - box.field_1323)
            && isApproximatelyChunkAxis(box.field_1325 - box.field_1322)
            && isApproximatelyChunkAxis(box.field_1324 - box.field_1321);
    }

    private static boolean isApproximatelyChunkAxis(double size) {
        return size >= 15.5D && size <= 16.5D;
    }

    private static boolean hasExternalEntityCulling(GeneralOptimisationConfig.Data config) {
        return config.respectExternalCullingMods && LazyCompatState.isExternalEntityCullingLoaded();
    }

    private static boolean hasExternalBlockCulling(GeneralOptimisationConfig.Data config) {
        return config.respectExternalCullingMods && LazyCompatState.isExternalBlockCullingLoaded();
    }
}
