/*
 * Collects cull statistics and draws them as a HUD panel. Each record method bumps a counter for
 * the current window and a lifetime total, but only while showDebugOverlay is on. render runs
 * every HUD frame: it calls updateSnapshot, which at most every 500 ms copies the window counters
 * and unique-set sizes into the displayed fields and then clears them, and it draws from those
 * frozen values. Switching the overlay off makes the next render clear all window and displayed
 * state once, while lifetime totals are kept.
 */
package go.general_optimisation.client;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationDebugOverlay {
	/**
	 * Minimum gap between snapshots; a snapshot only happens when render finds this much time has
	 * passed, so a window can run longer if render is called rarely.
	 */
	private static final long SNAPSHOT_INTERVAL_MS = 500L;
	/**
	 * Lets render clear snapshot state only on the first disabled frame instead of on every
	 * disabled frame.
	 */
	private static boolean wasEnabled;
	/**
	 * Counters for the current window, zeroed after each snapshot.
	 */
	private static int entityCullEvents;
	private static int blockEntityCullEvents;
	private static int ambientEffectCulls;
	private static int blockBreakCulls;
	private static int weatherParticleCulls;
	private static int particleCulls;
	private static int chunkSectionCullEvents;
	private static int nameplateCullEvents;
	/**
	 * Copies of the window counters taken at the last snapshot, so the panel changes at most twice
	 * a second instead of every frame.
	 */
	private static int displayedEntityCullEvents;
	private static int displayedBlockEntityCullEvents;
	private static int displayedAmbientEffectCulls;
	private static int displayedBlockBreakCulls;
	private static int displayedWeatherParticleCulls;
	private static int displayedParticleCulls;
	private static int displayedChunkSectionCullEvents;
	private static int displayedNameplateCullEvents;
	private static int displayedUniqueEntities;
	private static int displayedUniqueBlockEntities;
	private static int displayedUniqueChunkSections;
	/**
	 * Lifetime totals only grow; nothing resets them, even when the overlay is turned off, though
	 * nothing is added while it is off.
	 */
	private static long totalEntityCulls;
	private static long totalBlockEntityCulls;
	private static long totalAmbientEffectCulls;
	private static long totalBlockBreakCulls;
	private static long totalWeatherParticleCulls;
	private static long totalParticleCulls;
	private static long totalChunkSectionCulls;
	private static long totalNameplateCulls;
	private static long lastSnapshotTime;
	/**
	 * Sets remove duplicates within a window, and their sizes become the unique counts: entity id
	 * 7 culled three times in one window gives 3 events but 1 unique.
	 */
	private static final Set<Integer> uniqueEntityIds = new HashSet<>();
	private static final Set<Long> uniqueBlockEntityPositions = new HashSet<>();
	private static final Set<Long> uniqueChunkSections = new HashSet<>();

	private GeneralOptimisationDebugOverlay() {
	}

	public static void recordEntityCull(int entityId) {
		// Events reported while the overlay is off are dropped, not buffered; every record method
		// has this same guard.
		if (!isEnabled()) {
			return;
		}

		entityCullEvents++;
		totalEntityCulls++;
		uniqueEntityIds.add(entityId);
	}

	public static void recordBlockEntityCull(class_2338 pos) {
		if (!isEnabled()) {
			return;
		}

		blockEntityCullEvents++;
		totalBlockEntityCulls++;

		// A null pos still counts as an event but adds no unique entry, so uniques can be fewer
		// than events.
		if (pos != null) {
			uniqueBlockEntityPositions.add(pos.method_10063());
		}
	}

	public static void recordAmbientEffectCull() {
		if (!isEnabled()) {
			return;
		}

		ambientEffectCulls++;
		totalAmbientEffectCulls++;
	}

	public static void recordBlockBreakCull() {
		if (!isEnabled()) {
			return;
		}

		blockBreakCulls++;
		totalBlockBreakCulls++;
	}

	public static void recordWeatherParticleCull() {
		if (!isEnabled()) {
			return;
		}

		weatherParticleCulls++;
		totalWeatherParticleCulls++;
	}

	public static void recordParticleCull() {
		if (!isEnabled()) {
			return;
		}

		particleCulls++;
		totalParticleCulls++;
	}

	public static void recordChunkSectionCull(class_238 box) {
		if (!isEnabled()) {
			return;
		}

		chunkSectionCullEvents++;
		totalChunkSectionCulls++;

		if (box != null) {
			// The key comes from the box centre through class_2338.method_49638 and method_10063,
			// so boxes whose centres give the same key count as one unique section.
			uniqueChunkSections.add(class_2338.method_49638(box.method_1005()).method_10063());
		}
	}

	public static void recordNameplateCull() {
		if (!isEnabled()) {
			return;
		}

		nameplateCullEvents++;
		totalNameplateCulls++;
	}

	public static void render(class_332 context) {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		if (!config.showDebugOverlay) {
			// Clearing once on the change to disabled means re-enabling starts from zeros, and the
			// zeroed lastSnapshotTime forces a snapshot on the first enabled frame.
			if (wasEnabled) {
				clearSnapshotState();
				wasEnabled = false;
			}

			return;
		}

		wasEnabled = true;
		// The snapshot is taken before summing so the total and the per-type lines come from the
		// same window.
		updateSnapshot();

		int totalCullEvents = displayedEntityCullEvents
			+ displayedBlockEntityCullEvents
			+ displayedAmbientEffectCulls
			+ displayedBlockBreakCulls
			+ displayedWeatherParticleCulls
			+ displayedParticleCulls
			+ displayedChunkSectionCullEvents
			+ displayedNameplateCullEvents;

		int fps = CullingHooks.getAdaptiveReferenceFps();
		int x = 6;
		int y = 6;

		// The fixed-size backdrop is filled before any text so the text lies on top; at most
		// twelve lines of 10 px (120 px) fit inside it.
		context.method_25294(x - 2, y - 2, x + 314, y + 162, 0x90000000);
		y = drawLine(context, x, y, "GO Debug", 0xFF80FF80);
		y = drawLine(context, x, y, "FPS: " + fps + "  Adaptive: " + (CullingHooks.isAdaptiveOptimisationActive() ? "active" : "idle"), 0xFFFFFFFF);
		y = drawLine(context, x, y, "Recent 0.5s events: " + totalCullEvents, 0xFFFFFFFF);
		y = drawLine(context, x, y, "Entities: " + displayedUniqueEntities + " unique / " + displayedEntityCullEvents + " events", 0xFFFFFFFF);
		y = drawLine(context, x, y, "Chunks: " + displayedUniqueChunkSections + " unique / " + displayedChunkSectionCullEvents + " events", 0xFFFFFFFF);
		y = drawLine(context, x, y, "Block entities: " + displayedUniqueBlockEntities + " unique / " + displayedBlockEntityCullEvents + " events", 0xFFFFFFFF);
		y = drawLine(context, x, y, "Particles: " + displayedParticleCulls + " events  Weather: " + displayedWeatherParticleCulls, 0xFFFFFFFF);
		y = drawLine(context, x, y, "Ambient: " + displayedAmbientEffectCulls + "  Block break: " + displayedBlockBreakCulls, 0xFFFFFFFF);
		y = drawLine(context, x, y, "Nameplates: " + displayedNameplateCullEvents + "  Lifetime events: " + getLifetimeTotal(), 0xFFFFFFFF);

		// These lines appear only during the boot delay or the warmup, and y carries forward so
		// the preset line stays below them.
		if (StartupTaskController.getClientBootTicksRemaining() > 0) {
			y = drawLine(context, x, y, "Startup deferral: " + StartupTaskController.getClientBootTicksRemaining() + " ticks", 0xFFFFD080);
		}

		if (PostJoinWarmupController.isActive()) {
			y = drawLine(context, x, y, "Warmup: active  Delay: " + PostJoinWarmupController.getTicksRemaining() + "  Scan budget: " + PostJoinWarmupController.getCurrentBudget(), 0xFFFFD080);
		}

		drawLine(context, x, y, "Preset: " + config.preset, 0xFFAAAAAA);
	}

	private static int drawLine(class_332 context, int x, int y, String text, int color) {
		context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(text), x, y, color);
		return y + 10;
	}

	private static void updateSnapshot() {
		long now = System.currentTimeMillis();
		// Example: lastSnapshotTime 1000 and now 1400 returns early; now 1500 copies the counters
		// and starts a new window.
		if (now - lastSnapshotTime < SNAPSHOT_INTERVAL_MS) {
			return;
		}

		displayedEntityCullEvents = entityCullEvents;
		displayedBlockEntityCullEvents = blockEntityCullEvents;
		displayedAmbientEffectCulls = ambientEffectCulls;
		displayedBlockBreakCulls = blockBreakCulls;
		displayedWeatherParticleCulls = weatherParticleCulls;
		displayedParticleCulls = particleCulls;
		displayedChunkSectionCullEvents = chunkSectionCullEvents;
		displayedNameplateCullEvents = nameplateCullEvents;
		displayedUniqueEntities = uniqueEntityIds.size();
		displayedUniqueBlockEntities = uniqueBlockEntityPositions.size();
		displayedUniqueChunkSections = uniqueChunkSections.size();

		// Counters are cleared only after they are copied, and the time is stored last so the next
		// window is measured from this snapshot.
		resetCurrentCounters();
		lastSnapshotTime = now;
	}

	/**
	 * Summed as long because the lifetime fields are long and are never reset.
	 */
	private static long getLifetimeTotal() {
		return totalEntityCulls
			+ totalBlockEntityCulls
			+ totalAmbientEffectCulls
			+ totalBlockBreakCulls
			+ totalWeatherParticleCulls
			+ totalParticleCulls
			+ totalChunkSectionCulls
			+ totalNameplateCulls;
	}

	private static void resetCurrentCounters() {
		entityCullEvents = 0;
		blockEntityCullEvents = 0;
		ambientEffectCulls = 0;
		blockBreakCulls = 0;
		weatherParticleCulls = 0;
		particleCulls = 0;
		chunkSectionCullEvents = 0;
		nameplateCullEvents = 0;
		uniqueEntityIds.clear();
		uniqueBlockEntityPositions.clear();
		uniqueChunkSections.clear();
	}

	private static void clearSnapshotState() {
		// Clears the window as well as the displayed values, and zeroes lastSnapshotTime; lifetime
		// totals are left alone.
		resetCurrentCounters();
		displayedEntityCullEvents = 0;
		displayedBlockEntityCullEvents = 0;
		displayedAmbientEffectCulls = 0;
		displayedBlockBreakCulls = 0;
		displayedWeatherParticleCulls = 0;
		displayedParticleCulls = 0;
		displayedChunkSectionCullEvents = 0;
		displayedNameplateCullEvents = 0;
		displayedUniqueEntities = 0;
		displayedUniqueBlockEntities = 0;
		displayedUniqueChunkSections = 0;
		lastSnapshotTime = 0L;
	}

	private static boolean isEnabled() {
		// Config is read on each call, so a toggle takes effect at the next record call.
		return GeneralOptimisationConfig.get().showDebugOverlay;
	}
}
