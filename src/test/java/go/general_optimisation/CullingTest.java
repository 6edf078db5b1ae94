/*
 * Tests that the mod keeps out of a frame the entities, block entities, nameplates and section
 * rebuilds that are out of view, behind the stone wall at z 12 or too far, and that it can drop
 * item glint. Each test gets a walled world and the live config d from world(), changes d, runs
 * c.frame(), and then checks what c.worldRenderer drew or how the c.stats counters moved.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.*;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class CullingTest {
	final class_310 c = TestGame.start();
	GeneralOptimisationConfig.Data d;

	/**
	 * Call this before using d: joinBehindWall swaps in a new default config, so d is fetched
	 * afterwards to be the object the frames read.
	 */
	class_638 world() {
		class_638 w = TestGame.joinBehindWall(c);
		d = GeneralOptimisationConfig.get();
		return w;
	}

	long n(String key) {
		return c.stats.getOrDefault(key, 0L);
	}

	Set<class_2338> blockEntitiesDrawn() {
		return c.worldRenderer.queue.blockEntities.stream().map(s -> s.field_62673).collect(Collectors.toSet());
	}

	@Test
	void entitiesOutOfViewOrBehindAWallAreNotDrawn() {
		class_638 w = world();
		d.fovDotThreshold = 0.8;
		class_1297 view = Main.mob(w, "view", 0, 7), glow = Main.mob(w, "glow", 2, 18), rider = Main.mob(w, "rider", -2, 18),
			horse = Main.mob(w, "horse", -4, 18), big = w.add(new class_1297(w, 4.5, 64, 20.5, 5, 3)),
			player = w.add(new class_1657(w, 1.5, 64, 20.5)), named = w.add(new class_1542(w, -1.5, 64, 16.5));
		Main.mob(w, "back", 0, -8);
		// At (5, 5) this mob is about 45° off the view, a dot near 0.71, which is below the 0.8
		// threshold.
		Main.mob(w, "side", 5, 5);
		Main.mob(w, "hidden", 0, 18);
		w.add(new class_1542(w, 0.5, 64, 16.5));
		glow.glowing = true;
		rider.ride(horse);
		named.name = class_2561.method_43470("named");
		c.frame();
		// Behind the wall, only the glowing mob, the rider and its mount, the large entity, the
		// player and the named item stay drawn.
		assertEquals(Set.of(view, glow, rider, horse, big, player, named), Set.copyOf(c.worldRenderer.drawn));
	}

	@Test
	void hiddenOrFarBlockEntitiesAreSkipped() {
		class_638 w = world();
		class_2338 near = new class_2338(2, 64, 6), beacon = new class_2338(1, 64, 17), gate = new class_2338(-40, 64, 40),
			far = new class_2338(40, 64, 40);
		w.blockEntities.put(near, class_2591.CHEST);
		w.blockEntities.put(new class_2338(-2, 64, 16), class_2591.CHEST);
		w.blockEntities.put(far, class_2591.CHEST);
		w.blockEntities.put(beacon, class_2591.field_11890);
		w.blockEntities.put(gate, class_2591.field_11898);
		c.frame();
		// Only the chest behind the wall and far are skipped; beacon is drawn though it is behind
		// the wall, and gate is drawn though it lies as far off as far.
		assertEquals(Set.of(near, beacon, gate), blockEntitiesDrawn());
		// with culling off, a frame spike still skips about half of the block entities beyond 48 blocks
		d.blockEntityCulling = false;
		c.pin(200, 100_000_000L);
		c.method_1574();
		int n = 0;
		for (int i = 0; i < 100; i++) {
			c.frame();
			assertTrue(blockEntitiesDrawn().contains(near));
			n += blockEntitiesDrawn().contains(far) ? 1 : 0;
		}
		// far lies about 57 blocks off, past 48, so it shows at random; over 100 frames its count
		// must land in 21..79, while near is drawn in every frame.
		assertTrue(n > 20 && n < 80, "far drawn " + n);
	}

	@Test
	void nameplatesTooFarOrOutOfViewAreNotDrawn() {
		class_638 w = world();
		d.entityCulling = false;
		d.fovDotThreshold = 0.8;
		Main.mob(w, "near", 0, 5);
		Main.mob(w, "side", 5, 5);
		Main.mob(w, "far", 0, 11);
		c.frame();
		// Only near gets a label: side fails the 0.8 view test, and far, about 11 blocks ahead, is
		// too far.
		assertEquals(3, c.worldRenderer.drawn.size());
		assertEquals(List.of("near"), c.worldRenderer.queue.labels);
	}

	@Test
	void itemGlintOff() {
		class_638 w = world();
		w.add(new class_1542(w, 0.5, 64, 4.5)).glint = true;
		long glint = n("vertices.glint"), solid = n("vertices.solid");
		c.frame();
		assertEquals(glint, n("vertices.glint"));
		assertEquals(solid + 4, n("vertices.solid"));
		class_918.method_23181(class_4597.counting(), class_1921.SOLID, true, true).vertex(0, 0, 0);
		assertEquals(glint, n("vertices.glint"));
		d.disableItemGlint = false;
		c.frame();
		assertEquals(glint + 4, n("vertices.glint"));
	}

	@Test
	void hiddenFarBlockChangesAreNotRebuilt() {
		class_638 w = world();
		d.hiddenLightUpdateCulling = true;
		long s = n("sections.scheduled");
		w.set(new class_2338(0, 64, 22), class_2248.STONE.state);
		c.frame();
		assertEquals(s, n("sections.scheduled"));
		w.set(new class_2338(3, 64, 3), class_2248.STONE.state);
		c.frame();
		assertEquals(s + 1, n("sections.scheduled"));
		d.hiddenLightUpdateCulling = false;
		w.set(new class_2338(0, 64, 22), class_2248.AIR.state);
		c.frame();
		assertEquals(s + 2, n("sections.scheduled"));
	}

	@Test
	void occlusionIsCachedUntilTheTimeOrCameraBlockChanges() {
		class_638 w = world();
		class_1297 m = Main.mob(w, "m", 0, 18);
		c.frame();
		assertFalse(c.worldRenderer.drawn.contains(m));
		TestGame.wall(w, class_2248.AIR);
		c.frame();
		// m is still culled with the wall gone, because the cached result holds while dimension,
		// time and camera block stay the same.
		assertFalse(c.worldRenderer.drawn.contains(m));
		c.method_1574();
		c.frame();
		assertTrue(c.worldRenderer.drawn.contains(m));
		TestGame.wall(w, class_2248.STONE);
		c.frame();
		assertTrue(c.worldRenderer.drawn.contains(m));
		c.field_1724.x += 1;
		c.frame();
		// x goes from 0.5 to 1.5, which is a new camera block, so the stone wall is checked again.
		assertFalse(c.worldRenderer.drawn.contains(m));
	}

	@Test
	void lowFpsModeNarrowsTheView() {
		class_638 w = world();
		d.fovDotThreshold = 0.72;
		class_1297 m = Main.mob(w, "edge", 5, 6);
		c.frame();
		assertTrue(c.worldRenderer.drawn.contains(m));
		TestGame.pinFps(c, 10);
		c.frame();
		// At (5, 6) the dot is near 0.77, which is over 0.72, until 10 FPS narrows the view.
		assertFalse(c.worldRenderer.drawn.contains(m));
	}
}
