/*
 * Caches per-section visibility results tagged with a frame number, and counts down sections
 * forced visible. put packs the frame id and a visible bit into one long, which getLastFrame and
 * getCachedVisible read back. nextFrame advances the counter and the force timers.
 */
package go.general_optimisation.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationVisibilityCache {
	private static final int MAX_SECTIONS = 65_536;
	private static final int UNKNOWN_FRAME = Integer.MIN_VALUE;

	// Per section: (frame << 1) | visible
	private static final Map<Long, Long> RESULTS = new HashMap<>();
	/**
	 * An entry survives while its count is at least 0, so forceVisible(pos, 2) holds through two
	 * nextFrame calls and is gone after the third.
	 */
	private static final Map<Long, Integer> FORCED_FRAMES = new HashMap<>();
	private static int frameCounter;

	private GeneralOptimisationVisibilityCache() {
	}

	public static int nextFrame() {
		FORCED_FRAMES.replaceAll((sectionPos, frames) -> frames - 1);
		FORCED_FRAMES.values().removeIf(frames -> frames < 0);
		return ++frameCounter;
	}

	public static void clearIfTooLarge() {
		if (RESULTS.size() > MAX_SECTIONS) {
			RESULTS.clear();
		}
	}

	public static void forceVisible(long sectionPos, int frames) {
		FORCED_FRAMES.merge(sectionPos, frames, Math::max);
	}

	public static boolean isForceVisible(long sectionPos) {
		return FORCED_FRAMES.containsKey(sectionPos);
	}

	public static int getLastFrame(long sectionPos) {
		Long result = RESULTS.get(sectionPos);
		// The arithmetic shift keeps negative frame ids; frame 5 stored as visible is 11.
		return result == null ? UNKNOWN_FRAME : (int) (result >> 1);
	}

	public static boolean getCachedVisible(long sectionPos) {
		Long result = RESULTS.get(sectionPos);
		return result == null || (result & 1L) != 0L;
	}

	public static void put(long sectionPos, int frameId, boolean visible) {
		RESULTS.put(sectionPos, (long) frameId << 1 | (visible ? 1L : 0L));
	}

	public static void invalidate(long sectionPos) {
		RESULTS.remove(sectionPos);
	}
}
