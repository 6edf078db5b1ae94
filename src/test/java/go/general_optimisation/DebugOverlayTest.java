/*
 * Checks the debug overlay's entity count. With the overlay on, mobs a and b behind the wall show
 * as 2 unique / 2 events. A frame with the overlay off draws no text or fills. After b is removed,
 * the count reads 1.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import go.general_optimisation.client.GeneralOptimisationConfig;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class DebugOverlayTest {
	@Test
	void overlayCountsCullsOnlyWhenOn() {
		class_310 c = TestGame.start();
		class_638 w = TestGame.joinBehindWall(c);
		Main.mob(w, "a", 0, 18);
		class_1297 b = Main.mob(w, "b", 2, 20);
		GeneralOptimisationConfig.Data d = GeneralOptimisationConfig.get();
		d.showDebugOverlay = true;
		c.frame();
		List<String> texts = c.field_1773.context.texts;
		assertTrue(texts.contains("Entities: 2 unique / 2 events"), texts::toString);
		d.showDebugOverlay = false;
		c.frame();
		assertTrue(c.field_1773.context.texts.isEmpty() && c.field_1773.context.fills.isEmpty());
		w.entities.remove(b);
		d.showDebugOverlay = true;
		c.frame();
		assertTrue(c.field_1773.context.texts.contains("Entities: 1 unique / 1 events"));
	}
}
