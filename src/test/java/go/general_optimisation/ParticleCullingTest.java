/*
 * Tests how the mod cuts particles. Ambient block effects, breaking bits and weather particles
 * that are out of view or behind the stone wall are not made, nor are spawns beyond a hard
 * distance, while those in a middle band are dropped at random. world() sets particles to ALL,
 * joins the walled world and then fetches the fresh config d. made() counts the particles a call
 * adds, and kept() counts how many of 400 spawns succeed, so random results are checked against
 * ranges.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import java.util.List;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class ParticleCullingTest {
	final class_310 c = TestGame.start();
	GeneralOptimisationConfig.Data d;
	class_638 w;

	void world() {
		c.field_1690.method_42475().method_41748(class_4066.ALL);
		w = TestGame.joinBehindWall(c);
		d = GeneralOptimisationConfig.get();
	}

	long n(String key) {
		return c.stats.getOrDefault(key, 0L);
	}

	int made(Runnable spawn) {
		int n = c.particles.particles.size();
		spawn.run();
		return c.particles.particles.size() - n;
	}

	// Of 400 flames spawned straight ahead at this z, how many are made
	int kept(double z) {
		int n = 0;
		for (int i = 0; i < 400; i++) {
			n += c.particles.method_3056(class_2398.FLAME, 0.5, 64, z, 0, 0, 0) != null ? 1 : 0;
		}
		return n;
	}

	@Test
	void ambientEffectsOutOfViewOrBehindAWallAreNotShown() {
		world();
		d.particleDistanceCulling = false;
		Main.fill(w, -3, 64, -20, 3, 64, -14, class_2248.TORCH);
		Main.fill(w, -3, 64, 14, 3, 64, 20, class_2248.TORCH);
		Main.fill(w, -3, 64, 3, 3, 64, 6, class_2248.TORCH);
		long offered = n("ambient.offered"), shown = n("ambient.shown");
		int front = 0;
		for (int i = 0; i < 40; i++) {
			c.particles.particles.clear();
			c.method_1574();
			for (class_703 p : c.particles.particles) {
				// Only the torch patch at z 3..6 in front of the player may emit.
				assertTrue(p.z > 3 && p.z < 7, "at z " + p.z);
				front++;
			}
		}
		assertTrue(front > 0 && n("ambient.offered") - offered > n("ambient.shown") - shown);
	}

	@Test
	void breakParticlesOfHiddenBlocksAreNotSpawned() {
		world();
		d.particleDistanceCulling = false;
		class_2338 near = new class_2338(3, 64, 3), hidden = new class_2338(0, 64, 22), back = new class_2338(0, 64, -6);
		// Mining and breaking the near block give 1 and 8 particles; doing the same at the hidden
		// block or at the one behind the player gives none.
		assertEquals(List.of(1, 8, 0, 0, 0, 0), List.of(made(() -> w.mine(near, class_2350.NORTH)), made(() -> w.breakBlock(near)),
			made(() -> w.mine(hidden, class_2350.NORTH)), made(() -> w.breakBlock(hidden)),
			made(() -> w.mine(back, class_2350.NORTH)), made(() -> w.breakBlock(back))));
	}

	@Test
	void weatherParticlesOutOfViewOrHiddenAreNotSpawnedUnlessForced() {
		world();
		d.particleDistanceCulling = false;
		class_2400 rain = class_2398.field_11242;
		// Rain behind the player shows only when the first flag is true, rain behind the wall
		// never shows, rain ahead does, and a flame behind the player is kept.
		assertEquals(List.of(0, 0, 1, 0, 1, 1), List.of(made(() -> w.method_8406(rain, 0.5, 64, -15, 0, 0, 0)),
			made(() -> w.method_8466(rain, false, false, 0.5, 64, -15, 0, 0, 0)),
			made(() -> w.method_8466(rain, true, false, 0.5, 64, -15, 0, 0, 0)),
			made(() -> w.method_8406(rain, 0.5, 64.5, 20.5, 0, 0, 0)), made(() -> w.method_8406(rain, 0.5, 64, 5, 0, 0, 0)),
			made(() -> w.method_8406(class_2398.FLAME, 0.5, 64, -15, 0, 0, 0))));
	}

	@Test
	void particlesBeyondTheHardDistanceOrOutOfViewAreNotMadeAndSoftOnesByChance() {
		world();
		assertEquals(400, kept(8));
		// Nothing is made at z 35, past the hard distance, nor behind the player at z -10.
		assertEquals(0, kept(35) + made(() -> c.particles.method_3056(class_2398.FLAME, 0.5, 65, -10, 0, 0, 0)));
		int soft = kept(21.5);
		assertTrue(soft > 150 && soft < 340, "soft kept " + soft);
	}

	// Expected kept at z 21.5: 244 of 400; with minimal particles 103; at low FPS 111. Near ones in a spike: 300
	@Test
	void softCullingRisesWithMinimalParticlesAndLowFpsAndSpikesCullNearOnes() {
		world();
		c.field_1690.method_42475().method_41748(class_4066.field_18199);
		assertTrue(kept(21.5) < 175);
		c.field_1690.method_42475().method_41748(class_4066.ALL);
		TestGame.pinFps(c, 10);
		assertTrue(kept(21.5) < 175);
		TestGame.pinFps(c, 200);
		c.pin(200, 100_000_000L);
		c.method_1574();
		int near = kept(8);
		// pinFps resets the low-FPS state, so the drop in near flames here comes from the spike
		// alone.
		assertTrue(near > 220 && near < 375, "near kept " + near);
	}
}
