package go.general_optimisation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import go.general_optimisation.client.CullingHooks;
import go.general_optimisation.client.GeneralOptimisationConfig;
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

	// The default (aggressive) config, steady 200 FPS, a fresh world with a stone wall in front of the player, one step
	static class_638 joinBehindWall(class_310 client) {
		GeneralOptimisationConfig.replace(GeneralOptimisationConfig.defaults());
		pinFps(client, 200);
		class_638 world = join(client);
		world.time = System.nanoTime(); // the occlusion caches key on dimension, time and camera block: keep tests apart
		wall(world, class_2248.STONE);
		client.step();
		return world;
	}

	// A wall of the block across z 12 (x -6..6, y 64..70) in front of the player
	static void wall(class_638 world, class_2248 block) {
		Main.fill(world, -6, 64, 12, 6, 70, 12, block);
	}

	// Switching the adaptive mode off and on forgets its smoothed FPS: the next sample sets it
	static void resampleFps() {
		GeneralOptimisationConfig.Data config = GeneralOptimisationConfig.get();
		config.adaptiveLowFpsMode = false;
		CullingHooks.isAdaptiveOptimisationActive();
		config.adaptiveLowFpsMode = true;
	}

	// The game reports this FPS with steady 5 ms frames (no spike), sampled afresh
	static void pinFps(class_310 client, int fps) {
		client.pin(fps, 5_000_000L);
		resampleFps();
	}

	static void steps(class_310 client, int count) {
		for (int i = 0; i < count; i++) {
			client.step();
		}
	}
}
