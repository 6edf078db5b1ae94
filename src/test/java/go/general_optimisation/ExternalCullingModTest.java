/*
 * Checks that the mod's culling stands back when a mod of id entityculling is loaded. Mob m and a
 * chest, both behind the wall, are drawn until respectExternalCullingMods is turned off; on the
 * next frame both are culled.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2591;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

// Runs with a mod of id entityculling installed (see the pom)
class ExternalCullingModTest {
	@Test
	void cullingStandsBackForEntityCullingMod() {
		class_310 c = TestGame.start();
		class_638 w = TestGame.joinBehindWall(c);
		class_1297 m = Main.mob(w, "m", 0, 18);
		w.blockEntities.put(new class_2338(-2, 64, 16), class_2591.CHEST);
		c.frame();
		assertTrue(c.worldRenderer.drawn.contains(m));
		assertEquals(1, c.worldRenderer.queue.blockEntities.size());
		GeneralOptimisationConfig.get().respectExternalCullingMods = false;
		c.frame();
		assertFalse(c.worldRenderer.drawn.contains(m));
		assertEquals(0, c.worldRenderer.queue.blockEntities.size());
	}
}
