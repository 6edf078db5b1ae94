/*
 * Runs every fabric-datagen entrypoint against one shared generator and expects exactly one pack
 * in all, however many entrypoints there are.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class DataGeneratorTest {
	@Test
	void datagenEntrypointCreatesItsPack() {
		FabricDataGenerator g = new FabricDataGenerator();
		FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class).forEach(e -> e.onInitializeDataGenerator(g));
		assertEquals(1, g.getPacks().size());
	}
}
