/*
 * Decides whether an animated sprite keeps ticking by checking whether a block with a matching id
 * path lies in a 17-block cube around a centre point. Each tick() call reads up to scanBudget
 * positions of the cube into sweepBlocks. Once all 4,913 are read, that set swaps into
 * nearbyBlocks, which shouldAnimate searches. onBlockStateChanged adds placed blocks to both sets,
 * so they count before the next sweep ends. A change of world, or resetForWorldJoin, empties both
 * sets, and every sprite animates until a sweep completes again.
 */
package go.general_optimisation.client;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public final class AnimatedTextureVisibilityTracker {
	private static final String BLOCK_SPRITE_PREFIX = "block/";
	private static final int SCAN_RADIUS = 8;
	private static final int SCAN_SIZE = SCAN_RADIUS * 2 + 1;
	private static final int SCAN_VOLUME = SCAN_SIZE * SCAN_SIZE * SCAN_SIZE;
	// Block changes this far from the sweep centre still count, as the camera may have moved since the sweep began
	private static final int CHANGE_RADIUS = SCAN_RADIUS * 2;
	/**
	 * At 96 positions a tick, a sweep of 4,913 takes 52 ticks: 51 full ticks read 4,896 and the
	 * 52nd reads the last 17.
	 */
	private static final int DEFAULT_SCAN_BUDGET = 96;

	/**
	 * Holds the block paths of the last finished sweep plus blocks placed since. The two sets swap
	 * roles at the end of each sweep rather than being copied.
	 */
	private static Set<String> nearbyBlocks = new HashSet<>();
	private static Set<String> sweepBlocks = new HashSet<>();
	private static int scanBudget = DEFAULT_SCAN_BUDGET;
	/**
	 * Position within the cube; 0 means the next tick starts a new sweep and rereads the centre.
	 */
	private static int scanIndex;
	/**
	 * The centre stays fixed for a whole sweep, so every index maps into the same cube;
	 * onBlockStateChanged also measures against it.
	 */
	private static int centerX;
	private static int centerY;
	private static int centerZ;
	private static boolean sweepCompleted;
	private static class_638 world;

	private AnimatedTextureVisibilityTracker() {
	}

	public static void setScanBudget(int budget) {
		// Negative budgets clamp to 0, which stops sweeps from progressing, so sweepCompleted
		// stays false and everything animates.
		scanBudget = Math.max(0, budget);
	}

	public static void resetForWorldJoin() {
		nearbyBlocks.clear();
		sweepBlocks.clear();
		scanIndex = 0;
		sweepCompleted = false;
	}

	public static void tick(class_310 client) {
		// Compares world references, so leaving to no world also resets; the reset happens before
		// the null checks below.
		if (client != null && client.field_1687 != world) {
			world = client.field_1687;
			resetForWorldJoin();
		}
		if (client == null || client.field_1687 == null || client.field_1773 == null || client.field_1773.method_19418() == null) {
			return;
		}
		if (scanIndex == 0) {
			class_2338 center = class_2338.method_49638(client.field_1773.method_19418().method_71156());
			centerX = center.method_10263();
			centerY = center.method_10264();
			centerZ = center.method_10260();
		}
		for (int scanned = 0; scanned < scanBudget; scanned++) {
			int index = scanIndex++;
			// The index splits into x = index % 17, y = (index / 17) % 17 and z = index / 289,
			// each shifted by -8. Index 300 gives offset (3, -8, -7) and index 4912 gives (8, 8,
			// 8).
			class_2338 pos = class_2338.method_49637(
				centerX + index % SCAN_SIZE - SCAN_RADIUS,
				centerY + index / SCAN_SIZE % SCAN_SIZE - SCAN_RADIUS,
				centerZ + index / (SCAN_SIZE * SCAN_SIZE) - SCAN_RADIUS);
			sweepBlocks.add(blockPath(client.field_1687.method_8320(pos)));
			// Completion swaps the sets, clears the old one for reuse and returns, leaving the
			// rest of this tick's budget unused.
			if (scanIndex >= SCAN_VOLUME) {
				Set<String> previous = nearbyBlocks;
				nearbyBlocks = sweepBlocks;
				sweepBlocks = previous;
				sweepBlocks.clear();
				scanIndex = 0;
				sweepCompleted = true;
				return;
			}
		}
	}

	public static void onBlockStateChanged(class_2338 pos, class_2680 oldState, class_2680 newState) {
		// A change more than 16 blocks from the centre on any axis is ignored: with the centre at
		// x 0, x 16 counts and x 17 does not. The old state is not used, so removed blocks stay
		// until the next sweep replaces the set.
		if (pos == null || newState == null
			|| Math.abs(pos.method_10263() - centerX) > CHANGE_RADIUS
			|| Math.abs(pos.method_10264() - centerY) > CHANGE_RADIUS
			|| Math.abs(pos.method_10260() - centerZ) > CHANGE_RADIUS) {
			return;
		}
		String path = blockPath(newState);
		nearbyBlocks.add(path);
		sweepBlocks.add(path);
	}

	// A block matches a sprite when one name starts with the other: water/water_still, fire/fire_0, magma_block/magma
	public static boolean shouldAnimate(class_2960 spriteId) {
		// Before the first completed sweep nothing is known, so every sprite animates.
		if (spriteId == null || !sweepCompleted) {
			return true;
		}
		String path = spriteId.method_12832();
		if (!path.startsWith(BLOCK_SPRITE_PREFIX)) {
			return true;
		}
		String name = path.substring(BLOCK_SPRITE_PREFIX.length());
		for (String block : nearbyBlocks) {
			if (name.startsWith(block) || block.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the registry path is kept, so blocks sharing a path in different namespaces count as
	 * the same.
	 */
	private static String blockPath(class_2680 state) {
		return class_7923.field_41175.method_10221(state.method_26204()).method_12832();
	}
}
