/*
 * Tests the chunk path: culling of hidden sections with cached results and forced visibility,
 * compile queue order and limits, the upload throttle's spike and budget arithmetic, and the
 * forced-visible countdown. Methods statically imported from GeneralOptimisationChunkThrottle and
 * GeneralOptimisationVisibilityCache are called unqualified, and their static state carries
 * between calls.
 */
package go.general_optimisation;

import static go.general_optimisation.client.GeneralOptimisationChunkThrottle.*;
import static go.general_optimisation.client.GeneralOptimisationVisibilityCache.*;
import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationCompileQueue;
import go.general_optimisation.client.GeneralOptimisationConfig;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

class ChunkPipelineTest {
	/**
	 * 16 ms frames over 12 steps leave the smoothed frame time near 16 ms, where the upload budget
	 * is at its 4 ms top.
	 */
	static class_638 settled(class_310 c) {
		class_638 w = TestGame.join(c);
		c.pin(60, 16_000_000);
		TestGame.steps(c, 12);
		return w;
	}

	static boolean built(class_846.class_851 s) {
		return s.method_72052() != class_11516.field_60935;
	}

	/**
	 * Euclidean distance from the point 7.5 blocks into the section along each axis to (0, 65, 0).
	 */
	static double dist(class_846.class_851 s) {
		class_2338 o = s.method_3670();
		return Math.hypot(Math.hypot(o.method_10263() + 7.5, o.method_10264() - 57.5), o.method_10260() + 7.5);
	}

	@Test
	void hiddenSectionIsCulledNextFrameFromCacheUnlessRebuiltNearby() {
		class_310 c = TestGame.start();
		class_638 w = settled(c);
		class_2338 far = new class_2338(8, 72, 136);
		w.set(far, class_2248.STONE.state);
		TestGame.steps(c, 3);
		class_846.class_851 s = c.worldRenderer.section(far);
		List<class_846.class_851> kept = c.worldRenderer.visible;
		class_746 p = c.field_1724;
		// Yaw 180: not offered; yaw -75: its 64-block node is in view, the section is not
		p.yaw = 180;
		c.frame();
		p.yaw = -75;
		c.frame();
		assertFalse(kept.contains(s));
		p.yaw = 0;
		// The first frame facing the section still culls it, using the hidden result cached in the
		// previous frame; the frame after, it is kept.
		c.frame();
		assertFalse(kept.contains(s));
		c.frame();
		assertTrue(kept.contains(s));
		// Rebuilt within 32 blocks, then seen from afar: kept for 2 frames
		p.z = 120.5;
		w.set(new class_2338(9, 72, 136), class_2248.STONE.state);
		c.frame();
		p.z = 0.5;
		p.yaw = -75;
		c.frame();
		assertTrue(kept.contains(s));
		c.frame();
		c.frame();
		assertFalse(kept.contains(s));
		// Own values: a section 40 blocks ahead at 45 degrees is outside a 0.9 chunk FOV, one in the next column is not
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.applyPresetValues = false;
		d.chunkCullDistance = 20;
		d.chunkCullDotThreshold = 0.9;
		class_2338 side = new class_2338(40, 70, 40), next = new class_2338(24, 70, 24);
		w.set(side, class_2248.STONE.state);
		w.set(next, class_2248.STONE.state);
		p.yaw = 0;
		TestGame.steps(c, 3);
		assertEquals(List.of(false, true), List.of(kept.contains(c.worldRenderer.section(side)), kept.contains(c.worldRenderer.section(next))));
		// At -1 no direction falls below the threshold, so the side section is kept.
		d.chunkCullDotThreshold = -1;
		c.frame();
		assertTrue(kept.contains(c.worldRenderer.section(side)));
		d.chunkCullDotThreshold = 0.9;
		// Switching section culling off keeps every section.
		d.chunkSectionCulling = false;
		c.frame();
		assertTrue(kept.containsAll(c.worldRenderer.sections.values()));
	}

	@Test
	void queuedRebuildsLeaveOnALaterTickNearestFirst() {
		class_310 c = TestGame.start();
		class_638 w = settled(c);
		List<class_846.class_851> fresh = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			// 7 and 16 share no factor, so i * 7 % 16 visits 0 to 15 once each, placing the 16
			// sections in distinct columns from x -128 to 112; i = 1 gives -16.
			class_2338 p = new class_2338((i * 7 % 16 - 8) * 16, 112, 8);
			w.set(p, class_2248.STONE.state);
			fresh.add(c.worldRenderer.section(p));
		}
		// 4 go straight through and are uploaded by the next frame; 12 wait for a tick
		c.frame();
		c.frame();
		// 4 bypassed the queue, leaving 12 unbuilt.
		List<class_846.class_851> queued = fresh.stream().filter(s -> !built(s)).toList();
		assertEquals(12, queued.size());
		long compiled = c.stats.get("sections.compiled");
		// One client tick drains 8 of them, the per-tick send limit.
		c.method_1574();
		assertEquals(compiled + 8, c.stats.get("sections.compiled"));
		for (int i = 0; i < 4; i++) {
			c.frame();
		}
		// The 4 still waiting lie farther than every section sent, as the queue sends nearest
		// first.
		double sentMax = queued.stream().filter(ChunkPipelineTest::built).mapToDouble(ChunkPipelineTest::dist).max().orElseThrow();
		List<class_846.class_851> waiting = queued.stream().filter(s -> !built(s)).toList();
		assertEquals(4, waiting.size());
		waiting.forEach(s -> assertTrue(dist(s) > sentMax));
	}

	@Test
	void uploadsStopAtTheMinimumDuringASpike() {
		class_310 c = TestGame.start();
		settled(c);
		class_846 b = c.worldRenderer.builder;
		c.worldRenderer.sections.values().stream().limit(8).forEach(s -> b.method_22756(s.method_3674(null)));
		// 100 ms after 16 ms frames: a spike, 2 uploads a frame
		c.pin(10, 100_000_000);
		c.frame();
		// Each spiking frame uploads 2: 8 become 6, then 4.
		assertEquals(6, b.uploadsWaiting());
		c.frame();
		assertEquals(4, b.uploadsWaiting());
	}

	@Test
	void compileQueueReplacesCancelsDropsWithoutAWorldAndStallsOnALastingBacklog() {
		class_310 c = TestGame.start();
		settled(c);
		class_846 b = c.worldRenderer.builder;
		int u = b.uploadsWaiting();
		List<class_846.class_851> s = new ArrayList<>(c.worldRenderer.sections.values());
		class_846.class_851.class_4577 old = s.get(0).method_3674(null), dropped = s.get(0).method_3674(null);
		// The loop uses keys 1 to 6 with distances 0 to 5. Its first enqueue reuses key 1, so old
		// is replaced and method_22782 is called on it.
		GeneralOptimisationCompileQueue.enqueue(b, old, 1, 1);
		for (int i = 0; i < 6; i++) {
			GeneralOptimisationCompileQueue.enqueue(b, s.get(i).method_3674(null), i, i + 1);
		}
		onLevelChanged(true);
		updateFrameTimeMs(10);
		// 100 ms after a 10 ms average is a spike, so the drain sends only 2.
		updateFrameTimeMs(100);
		GeneralOptimisationCompileQueue.drain(true);
		assertEquals(u + 2, b.uploadsWaiting());
		// Clearing the spike raises the limit to 8, which sends the other 4.
		onLevelChanged(true);
		GeneralOptimisationCompileQueue.drain(true);
		assertEquals(u + 6, b.uploadsWaiting());
		// Sending the replaced task, and later the dropped one, adds no uploads: the count stays
		// at 6.
		b.method_22756(old);
		GeneralOptimisationCompileQueue.enqueue(b, dropped, 1, 1);
		// Draining without a world calls method_22782 on the pending task and empties the queue.
		GeneralOptimisationCompileQueue.drain(false);
		GeneralOptimisationCompileQueue.drain(true);
		b.method_22756(dropped);
		assertEquals(u + 6, b.uploadsWaiting());
		// 100 queued in a spike, 2 leave a tick: still queued after 40 ticks is a stall, until the queue empties
		updateFrameTimeMs(10);
		updateFrameTimeMs(100);
		for (int i = 0; i < 100; i++) {
			GeneralOptimisationCompileQueue.enqueue(b, s.get(0).method_3674(null), i, 100 + i);
		}
		// 39 drains of 2 leave 22 queued with ticksQueued at 39, one short of the stall count.
		for (int i = 0; i < 39; i++) {
			GeneralOptimisationCompileQueue.drain(true);
		}
		assertFalse(GeneralOptimisationCompileQueue.isStalled());
		GeneralOptimisationCompileQueue.drain(true);
		assertTrue(GeneralOptimisationCompileQueue.isStalled());
		// Draining without a world clears the queue and the count, ending the stall.
		GeneralOptimisationCompileQueue.drain(false);
		assertFalse(GeneralOptimisationCompileQueue.isStalled());
	}

	@Test
	void spikeStartAndEndAndUploadBudget() {
		onLevelChanged(true);
		resetBudgets(true);
		updateFrameTimeMs(10);
		// 24 ms beats twice the 10 ms average but not 25 ms, so there is no spike. The average
		// becomes 11.4, below 16 ms, giving the full 4 ms.
		updateFrameTimeMs(24);
		assertFalse(isSpikeActive());
		assertEquals(4_000_000, pickUploadBudgetNs());
		// 30 ms exceeds both 22.8 ms and 25 ms, starting a 20-tick spike that zeroes the budget.
		updateFrameTimeMs(30);
		assertEquals(0, pickUploadBudgetNs());
		for (int i = 0; i < 19; i++) {
			perTickDecay();
		}
		assertTrue(isSpikeActive());
		perTickDecay();
		assertFalse(isSpikeActive());
		onLevelChanged(true);
		// A fresh 100 ms sample only seeds the average; past 33 ms the budget is the 1 ms floor.
		updateFrameTimeMs(100);
		assertEquals(1_000_000, pickUploadBudgetNs());
		// This 1000 ms sample starts a spike, which onLevelChanged then wipes.
		updateFrameTimeMs(1000);
		onLevelChanged(true);
		assertFalse(isSpikeActive());
		// Seeded at 24.5 ms the base is 2.5 ms, plus 2 ms for 2 blocks moved, then the 3 ms cap
		// for 10 blocks.
		updateFrameTimeMs(24.5);
		updateCameraPos(new class_243(0, 0, 0));
		updateCameraPos(new class_243(2, 0, 0));
		assertEquals(4_500_000, pickUploadBudgetNs());
		updateCameraPos(new class_243(12, 0, 0));
		assertEquals(5_500_000, pickUploadBudgetNs());
		onTickStart();
		// onTickStart zeroes the movement, returning the budget to 2.5 ms. 48 uploads use the
		// whole allowance, and without a world the count is unlimited again.
		assertEquals(2_500_000, pickUploadBudgetNs());
		onUploads(48);
		assertEquals(0, pickUploadBudgetNs());
		resetBudgets(false);
		onUploads(1000);
		assertEquals(2_500_000, pickUploadBudgetNs());
	}

	@Test
	void forcedSectionStaysVisibleTwoFrames() {
		// Counts 2, 1 and 0 keep the entry; -1 removes it.
		forceVisible(-1, 2);
		nextFrame();
		assertTrue(isForceVisible(-1));
		nextFrame();
		assertTrue(isForceVisible(-1));
		nextFrame();
		assertFalse(isForceVisible(-1));
	}
}
