/*
 * Sets the animated texture scan budget each tick after a world is joined. When the world key
 * changes it waits the configured delay with budget 0, then ramps linearly from 8 to 96 over the
 * configured ramp ticks. With no client world or player, or with warmup disabled, it sets 96 at
 * once. isActive, getCurrentBudget and getStartupSuppressionFactor expose this state to the
 * overlay and other systems.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class PostJoinWarmupController {
	private static final int MIN_SCAN_BUDGET = 8;
	private static final int MAX_SCAN_BUDGET = 96;

	/**
	 * The key is an int hash widened to long, so it can never equal Long.MIN_VALUE, and the first
	 * tick in any world counts as a new world.
	 */
	private static long lastWorldKey = Long.MIN_VALUE;
	private static int warmupTicksRemaining;
	private static int rampTicksElapsed;

	private PostJoinWarmupController() {
	}

	public static void tick(class_310 client) {
		if (client == null || client.field_1687 == null || client.field_1724 == null) {
			resetState();
			AnimatedTextureVisibilityTracker.setScanBudget(MAX_SCAN_BUDGET);
			return;
		}

		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		if (!config.postJoinWarmup) {
			warmupTicksRemaining = 0;
			// Marks the ramp as finished so isActive reports false and the budget reads as full.
			rampTicksElapsed = getRampTicks(config);
			AnimatedTextureVisibilityTracker.setScanBudget(MAX_SCAN_BUDGET);
			return;
		}

		// A change in this hash restarts the delay and ramp and resets the tracker for the new
		// world.
		long worldKey = client.field_1687.method_27983().method_29177().hashCode();
		if (worldKey != lastWorldKey) {
			lastWorldKey = worldKey;
			warmupTicksRemaining = getDelayTicks(config);
			rampTicksElapsed = 0;
			AnimatedTextureVisibilityTracker.resetForWorldJoin();
		}

		// During the delay the budget stays 0 and the ramp counter does not advance.
		if (warmupTicksRemaining > 0) {
			warmupTicksRemaining--;
			AnimatedTextureVisibilityTracker.setScanBudget(0);
			return;
		}

		int rampTicks = getRampTicks(config);
		if (rampTicksElapsed < rampTicks) {
			rampTicksElapsed++;
		}

		AnimatedTextureVisibilityTracker.setScanBudget(getCurrentBudget(config));
	}

	public static boolean isActive() {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		return config.postJoinWarmup && (warmupTicksRemaining > 0 || rampTicksElapsed < getRampTicks(config));
	}

	public static int getTicksRemaining() {
		return warmupTicksRemaining;
	}

	public static int getCurrentBudget() {
		return getCurrentBudget(GeneralOptimisationConfig.get());
	}

	public static double getStartupSuppressionFactor() {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		if (!config.postJoinWarmup) {
			return 1.0D;
		}

		if (warmupTicksRemaining > 0) {
			return 0.0D;
		}

		int rampTicks = getRampTicks(config);
		if (rampTicks <= 0 || rampTicksElapsed >= rampTicks) {
			return 1.0D;
		}

		double progress = rampTicksElapsed / (double) rampTicks;
		// Quadratic ramp with a floor: ramp 100 and elapsed 20 gives 0.2 squared, 0.04, raised to
		// 0.12; elapsed 50 gives 0.25.
		return Math.max(0.12D, Math.min(1.0D, progress * progress));
	}

	private static int getCurrentBudget(GeneralOptimisationConfig.Data config) {
		if (warmupTicksRemaining > 0) {
			return 0;
		}

		int rampTicks = getRampTicks(config);
		// A ramp of zero skips straight to full budget and also avoids dividing by zero below.
		if (rampTicks <= 0 || rampTicksElapsed >= rampTicks) {
			return MAX_SCAN_BUDGET;
		}

		double progress = rampTicksElapsed / (double) rampTicks;
		// Example: ramp 40 and elapsed 10 gives progress 0.25, so 8 + round(88 × 0.25) = 30.
		return MIN_SCAN_BUDGET + (int) Math.round((MAX_SCAN_BUDGET - MIN_SCAN_BUDGET) * progress);
	}

	private static void resetState() {
		lastWorldKey = Long.MIN_VALUE;
		warmupTicksRemaining = 0;
		rampTicksElapsed = getRampTicks(GeneralOptimisationConfig.get());
	}

	private static int getDelayTicks(GeneralOptimisationConfig.Data config) {
		// Negative config values are clamped to zero.
		return Math.max(0, config.postJoinWarmupDelayTicks);
	}

	private static int getRampTicks(GeneralOptimisationConfig.Data config) {
		return Math.max(0, config.postJoinWarmupRampTicks);
	}
}
