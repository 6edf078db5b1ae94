/*
 * Chooses a per-tick upload time budget in nanoseconds from a smoothed frame time, a 20-tick
 * window after a frame spike, the distance moved since the last position report, and a count of
 * uploads left this tick. updateFrameTimeMs and perTickDecay keep the average and the spike
 * window. updateCameraPos and onTickStart keep the movement, resetBudgets and onUploads the count,
 * and pickUploadBudgetNs combines them all. onLevelChanged clears the frame and movement state but
 * not the upload count.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationChunkThrottle {
	private static final double AVG_SMOOTHING = 0.1D;
	private static final double MAX_SAMPLE_MS = 250.0D;
	private static final double SPIKE_RATIO = 2.0D;
	private static final double SPIKE_MIN_MS = 25.0D;
	private static final int SPIKE_TICKS = 20;
	private static final double FAST_FRAME_MS = 16.0D;
	private static final double SLOW_FRAME_MS = 33.0D;
	private static final long MAX_BUDGET_NS = 4_000_000L;
	private static final long MIN_BUDGET_NS = 1_000_000L;
	private static final double FAST_CAMERA_BLOCKS_PER_TICK = 0.5D;
	private static final double CAMERA_BONUS_NS_PER_BLOCK = 1_000_000.0D;
	private static final long MAX_CAMERA_BONUS_NS = 3_000_000L;
	private static final int UPLOADS_PER_TICK = 48;

	private static double avgFrameMs;
	private static int spikeTicksRemaining;
	private static class_243 lastCameraPos;
	private static double cameraBlocksPerTick;
	private static int uploadsRemaining = Integer.MAX_VALUE;

	private GeneralOptimisationChunkThrottle() {
	}

	public static void onLevelChanged(boolean hasWorld) {
		avgFrameMs = 0.0D;
		spikeTicksRemaining = 0;
		lastCameraPos = null;
		cameraBlocksPerTick = 0.0D;
	}

	// Camera speed only counts for a tick in which the camera reports its position
	public static void onTickStart() {
		cameraBlocksPerTick = 0.0D;
	}

	public static void updateFrameTimeMs(double frameMs) {
		// The negated test also rejects NaN.
		if (!(frameMs > 0.0D)) {
			return;
		}
		// One long hitch (e.g. a world load) must not drag the average for seconds
		double sample = Math.min(frameMs, MAX_SAMPLE_MS);
		if (avgFrameMs <= 0.0D) {
			avgFrameMs = sample;
			return;
		}
		// A spike needs the raw frame over twice the old average and over 25 ms: after a 10 ms
		// average, 24 ms is no spike, and the average then moves to 11.4.
		if (frameMs > avgFrameMs * SPIKE_RATIO && frameMs > SPIKE_MIN_MS) {
			spikeTicksRemaining = SPIKE_TICKS;
		}
		avgFrameMs += (sample - avgFrameMs) * AVG_SMOOTHING;
	}

	public static void updateCameraPos(class_243 pos) {
		if (pos == null) {
			return;
		}
		if (lastCameraPos != null) {
			double dx = pos.field_1352 - lastCameraPos.field_1352;
			double dy = pos.field_1351 - lastCameraPos.field_1351;
			double dz = pos.field_1350 - lastCameraPos.field_1350;
			// Replaces rather than accumulates, so only the last move reported counts, until
			// onTickStart zeroes it.
			cameraBlocksPerTick = Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		lastCameraPos = pos;
	}

	public static void perTickDecay() {
		if (spikeTicksRemaining > 0) {
			spikeTicksRemaining--;
		}
	}

	public static void resetBudgets(boolean worldLoaded) {
		uploadsRemaining = worldLoaded ? UPLOADS_PER_TICK : Integer.MAX_VALUE;
	}

	public static long pickUploadBudgetNs() {
		if (spikeTicksRemaining > 0 || uploadsRemaining <= 0) {
			return 0L;
		}
		// Slowness runs from 0 at 16 ms to 1 at 33 ms. At 24.5 ms it is 0.5, giving 4 ms minus 1.5
		// ms = 2.5 ms; moving 2 blocks adds 2 ms for 4.5 ms, while 10 blocks adds only the 3 ms
		// cap.
		double slowness = Math.max(0.0D, Math.min(1.0D, (avgFrameMs - FAST_FRAME_MS) / (SLOW_FRAME_MS - FAST_FRAME_MS)));
		long budget = MAX_BUDGET_NS - Math.round((MAX_BUDGET_NS - MIN_BUDGET_NS) * slowness);
		if (cameraBlocksPerTick >= FAST_CAMERA_BLOCKS_PER_TICK) {
			budget += Math.min(MAX_CAMERA_BONUS_NS, Math.round(cameraBlocksPerTick * CAMERA_BONUS_NS_PER_BLOCK));
		}
		return budget;
	}

	public static void onUploads(int count) {
		uploadsRemaining = Math.max(0, uploadsRemaining - count);
	}

	public static boolean isSpikeActive() {
		return spikeTicksRemaining > 0;
	}

	public static double getAvgFrameMs() {
		return avgFrameMs;
	}
}
