package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import java.util.function.BooleanSupplier;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class AdaptiveModeTest {
	static GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();

	// A fresh world at a pinned FPS, any lowered render distance given back first
	static class_310 start(int fps, int viewDistance) {
		class_310 c = TestGame.start();
		TestGame.join(c);
		d.lowFpsThreshold = 60;
		d.adaptiveLowFpsMode = false;
		c.method_1574();
		TestGame.resampleFps();
		c.pin(fps, 1_000_000_000L / fps);
		c.field_1690.method_42503().method_41748(viewDistance);
		return c;
	}

	static int vd(class_310 c) {
		return c.field_1690.method_42503().method_41753();
	}

	// Ticks (1 ms apart) while the condition holds, at most 3000
	static void tickWhile(class_310 c, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 3000 && condition.getAsBoolean(); i++) {
			c.method_1574();
			Thread.sleep(1);
		}
	}

	@Test
	void lowFpsModeWithHysteresisStepsTheRenderDistanceDownAndBack() throws InterruptedException {
		// Threshold 60: on below 54, off above 72
		class_310 c = start(58, 12);
		TestGame.steps(c, 50);
		assertEquals(12, vd(c));
		TestGame.resampleFps();
		c.pin(20, 50_000_000);
		for (int i = 0; i < 39; i++) {
			c.method_1574();
		}
		assertEquals(12, vd(c));
		c.method_1574();
		assertEquals(11, vd(c));
		TestGame.steps(c, 280);
		assertEquals(6, vd(c));
		// 66 FPS for 1.5 s: the smoothed FPS settles under 72, the mode stays on
		c.pin(66, 15_000_000);
		long end = System.nanoTime() + 1_500_000_000L;
		tickWhile(c, () -> System.nanoTime() < end);
		assertEquals(6, vd(c));
		c.pin(120, 8_000_000);
		tickWhile(c, () -> vd(c) < 12);
		TestGame.steps(c, 80);
		assertEquals(12, vd(c));
	}

	@Test
	void playerValueComesBackAtOnceWhenModeOffOrWorldLeft() {
		class_310 c = start(20, 10);
		TestGame.steps(c, 40);
		assertEquals(9, vd(c));
		d.adaptiveLowFpsMode = false;
		c.method_1574();
		assertEquals(10, vd(c));
		d.adaptiveLowFpsMode = true;
		TestGame.steps(c, 40);
		assertEquals(9, vd(c));
		c.leave();
		c.method_1574();
		assertEquals(10, vd(c));
		c = start(20, 4);
		TestGame.steps(c, 80);
		assertEquals(4, vd(c));
		// A value the player sets while it is lowered is the one that comes back or stays
		c = start(20, 10);
		TestGame.steps(c, 40);
		c.field_1690.method_42503().method_41748(12);
		d.adaptiveLowFpsMode = false;
		c.method_1574();
		assertEquals(12, vd(c));
		d.adaptiveLowFpsMode = true;
		TestGame.steps(c, 40);
		c.field_1690.method_42503().method_41748(4);
		d.adaptiveLowFpsMode = false;
		c.method_1574();
		assertEquals(4, vd(c));
	}
}
