package go.general_optimisation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.client.main.Main;

// Starts the stand-in game with the mod as a player does, and joins a small world: the tests' only helper
final class TestGame {
	static final Path CONFIG = Path.of("config", "general_optimisation.json");

	private TestGame() {
	}

	// The first start in a test JVM begins without a config file, so the mod creates its default one
	static class_310 start() {
		if (class_310.method_1551() == null) {
			try {
				Files.deleteIfExists(CONFIG);
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
		return class_310.start();
	}

	// A stone floor at y 63, the player standing at (0.5, 64, 0.5) and looking toward +Z
	static class_638 join(class_310 client) {
		class_638 world = new class_638("overworld");
		Main.fill(world, -40, 63, -40, 40, 63, 40, class_2248.STONE);
		client.join(world, 0.5, 64, 0.5);
		return world;
	}

	static void steps(class_310 client, int count) {
		for (int i = 0; i < count; i++) {
			client.step();
		}
	}
}
