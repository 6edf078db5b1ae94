/*
 * Tests AnimatedTextureVisibilityTracker through the TestGame client: pausing of sprites with no
 * matching block nearby, a fresh start on world change, warmup delay and scan ramp, the prefix
 * rule, and the change radius.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.AnimatedTextureVisibilityTracker;
import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.PostJoinWarmupController;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class AnimatedTextureTest {
	/**
	 * Index 0 is read as water, 1 as lava and 4 as clock throughout.
	 */
	static int ticks(class_310 c, int sprite) {
		return c.sprites.get(sprite).animator.ticks;
	}

	static boolean animates(String sprite) {
		return AnimatedTextureVisibilityTracker.shouldAnimate(new class_2960("minecraft", sprite));
	}

	@Test
	void hiddenAnimatedTexturesPauseAfterStartupAndWarmup() {
		class_310 c = TestGame.start();
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.postJoinWarmup = false;
		AnimatedTextureVisibilityTracker.resetForWorldJoin();
		class_638 w = TestGame.join(c);
		w.set(new class_2338(2, 63, 3), class_2248.LAVA.state);
		// The JVM's first client ticks (no other test here ticks the client): a sweep takes 52, yet nothing pauses in 80
		TestGame.steps(c, 80);
		assertEquals(c.stats.get("sprites.offered"), c.stats.get("sprites.ticked"));
		// By 140 ticks a sweep has finished. Lava placed near the join point and the clock keep
		// ticking, while water stops since none lies in the swept cube.
		TestGame.steps(c, 60);
		int lava = ticks(c, 1), water = ticks(c, 0), clock = ticks(c, 4);
		TestGame.steps(c, 10);
		assertEquals(lava + 10, ticks(c, 1));
		assertEquals(clock + 10, ticks(c, 4));
		assertEquals(water, ticks(c, 0));
		// Leaving for another world, warmup off: the tracker starts afresh, water 2 blocks away animates at once
		c.leave();
		c.step();
		w = new class_638("end");
		w.set(new class_2338(2, 63, 0), class_2248.WATER.state);
		c.join(w, 0.5, 64, 0.5);
		// Water would animate here even if none were placed, as no sweep has completed since the
		// reset.
		water = ticks(c, 0);
		TestGame.steps(c, 10);
		assertEquals(water + 10, ticks(c, 0));
		// Joining: nothing pauses during the 20 ticks of delay and 60 of ramp, then a sweep of 52 ticks
		d.postJoinWarmup = true;
		d.postJoinWarmupDelayTicks = 20;
		d.postJoinWarmupRampTicks = 60;
		w = new class_638("nether");
		Main.fill(w, -40, 63, -40, 40, 63, 40, class_2248.STONE);
		// Lava at (30, 63, 30) lies beyond the 8-block sweep and the 16-block change radius around
		// the join point, so it stops once a sweep completes.
		w.set(new class_2338(30, 63, 30), class_2248.LAVA.state);
		c.join(w, 0.5, 64, 0.5);
		lava = ticks(c, 1);
		// After 125 ticks the sweep has not yet finished, so lava still advances every tick; 10
		// more ticks finish it and lava stops.
		TestGame.steps(c, 125);
		assertEquals(lava + 125, ticks(c, 1));
		TestGame.steps(c, 10);
		lava = ticks(c, 1);
		c.step();
		assertEquals(lava, ticks(c, 1));
		// Lava placed beside the centre matches at the next step, without waiting for a sweep.
		w.set(new class_2338(1, 64, 1), class_2248.LAVA.state);
		c.step();
		assertEquals(lava + 1, ticks(c, 1));
	}

	@Test
	void spriteMatchesABlockSeenOrPlacedNearby() {
		class_310 c = TestGame.start();
		c.join(new class_638("sky"), 0.5, 64, 0.5);
		AnimatedTextureVisibilityTracker.resetForWorldJoin();
		assertTrue(animates("block/fire_0"));
		// 5,000 covers all 4,913 positions, so one tick finishes a sweep, which finds no fire.
		AnimatedTextureVisibilityTracker.setScanBudget(5000);
		AnimatedTextureVisibilityTracker.tick(c);
		assertFalse(animates("block/fire_0"));
		assertTrue(animates("item/clock"));
		assertTrue(AnimatedTextureVisibilityTracker.shouldAnimate(null));
		class_2338 p = class_2338.method_49638(c.field_1773.method_19418().method_71156());
		for (class_2248 b : new class_2248[] {class_2248.WATER, class_2248.FIRE, new class_2248("magma_block", true, false, null)}) {
			AnimatedTextureVisibilityTracker.onBlockStateChanged(p, class_2248.AIR.state, b.state);
		}
		// 17 blocks along x is past the 16-block change radius, so this lava is ignored.
		AnimatedTextureVisibilityTracker.onBlockStateChanged(new class_2338(p.method_10263() + 17, p.method_10264(), p.method_10260()), class_2248.AIR.state, class_2248.LAVA.state);
		// Prefix matching works in both directions: water_still starts with water, fire_0 with
		// fire, and magma_block with magma.
		assertTrue(animates("block/water_still") && animates("block/fire_0") && animates("block/magma"));
		assertFalse(animates("block/lava_still"));
	}

	@Test
	void warmupHoldsTheScanThenRampsFrom8To96() {
		class_310 c = TestGame.start();
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.postJoinWarmup = true;
		d.postJoinWarmupDelayTicks = 3;
		d.postJoinWarmupRampTicks = 4;
		c.join(new class_638("ramp"), 0.5, 64, 0.5);
		int[] budgets = new int[7];
		for (int i = 0; i < 7; i++) {
			PostJoinWarmupController.tick(c);
			budgets[i] = PostJoinWarmupController.getCurrentBudget();
			if (i == 0) {
				// Budget 0: no sweep ever completes
				for (int j = 0; j < 60; j++) {
					AnimatedTextureVisibilityTracker.tick(c);
				}
				assertTrue(animates("block/fire_0"));
			}
		}
		// The budget stays 0 through the delay, then rises 22 a tick from 8 to 96 over the ramp.
		assertArrayEquals(new int[] {0, 0, 8, 30, 52, 74, 96}, budgets);
		assertFalse(PostJoinWarmupController.isActive());
	}
}
