/*
 * Decides whether weather drawing is throttled: during a chunk throttle spike, or in adaptive
 * low-FPS mode while adaptive optimisation is active.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class WeatherGpuThrottle {
	private static boolean precipitationSkipToggle;

	private WeatherGpuThrottle() {
	}

	public static void tick(class_310 client) {
	}

	public static boolean shouldThrottleWeatherGeometry() {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		return GeneralOptimisationChunkThrottle.isSpikeActive()
			|| (config.adaptiveLowFpsMode && CullingHooks.isAdaptiveOptimisationActive());
	}

	public static boolean shouldSkipPrecipitationFrame() {
		// While throttled, the toggle flips on each call, so every other call skips; leaving the
		// throttle resets it, so the next throttled run skips on its first call.
		if (!shouldThrottleWeatherGeometry()) {
			precipitationSkipToggle = false;
			return false;
		}

		precipitationSkipToggle = !precipitationSkipToggle;
		return precipitationSkipToggle;
	}
}
