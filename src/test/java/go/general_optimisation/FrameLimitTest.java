package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class FrameLimitTest {
	static long frames(class_310 c, int n) {
		long t = System.nanoTime();
		for (int i = 0; i < n; i++) {
			c.frame();
		}
		return System.nanoTime() - t;
	}

	@Test
	void menuFrameTakesAtLeastTheLimitsFrameTime() {
		class_310 c = TestGame.start();
		c.leave();
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.menuFpsLimiter = true;
		d.menuFpsLimit = 10;
		c.method_1507(new class_437(class_2561.method_43470("menu")) {
		});
		// 3 frames at 10 FPS: 300 ms at least (parkNanos may wake a little early)
		long menu = frames(c, 3);
		assertTrue(menu >= 290_000_000L, menu + " ns");
		c.method_1507(null);
		assertTrue(frames(c, 3) < menu / 2);
	}

	@Test
	void precipitationSkippedEveryOtherFrameUnderLoad() {
		class_310 c = TestGame.start();
		TestGame.join(c).raining = true;
		c.method_1507(null);
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.lowFpsThreshold = 60;
		TestGame.resampleFps();
		// 200 FPS and steady 5 ms frames: no load, and any spike runs out in 20 ticks
		c.pin(200, 5_000_000);
		TestGame.steps(c, 21);
		long emitted = c.stats.get("weather.emitted");
		TestGame.steps(c, 4);
		assertEquals(emitted + 4, c.stats.get("weather.emitted"));
		TestGame.resampleFps();
		// 20 FPS: the adaptive mode is on from the first sample
		c.pin(20, 5_000_000);
		TestGame.steps(c, 10);
		assertEquals(emitted + 9, c.stats.get("weather.emitted"));
	}
}
