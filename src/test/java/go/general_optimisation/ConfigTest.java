/*
 * Tests the configuration file at TestGame.CONFIG: creation on start, loading with clamping,
 * preset reapply and version migration, fallback on bad input, and the preset table and normalize
 * bounds.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.GeneralOptimisationConfig.Data;
import java.nio.file.Files;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class ConfigTest {
	/**
	 * Reads the saved file with a plain Gson, apart from GeneralOptimisationConfig's own state.
	 */
	static Data file() throws Exception {
		return new Gson().fromJson(Files.readString(TestGame.CONFIG), Data.class);
	}

	static Data load(String json) throws Exception {
		Files.createDirectories(TestGame.CONFIG.getParent());
		Files.writeString(TestGame.CONFIG, json);
		GeneralOptimisationConfig.load();
		return GeneralOptimisationConfig.get();
	}

	@Test
	void startCreatesAggressiveConfigAndRegistersHandlers() throws Exception {
		class_310 c = TestGame.start();
		assertEquals("aggressive", file().preset);
		assertTrue(file().disableItemGlint);
		GeneralOptimisationConfig.get().showDebugOverlay = true;
		TestGame.join(c);
		c.frame();
		// The debug overlay shows a startup deferral of 80 ticks, and one fewer after a step.
		assertTrue(c.field_1773.context.texts.contains("Startup deferral: 80 ticks"));
		c.step();
		assertTrue(c.field_1773.context.texts.contains("Startup deferral: 79 ticks"));
	}

	@Test
	void configFileIsLoaded() throws Exception {
		// Version 6 with presets off keeps 7.5. A fovDotThreshold of 5 is clamped to 1.0, a soft
		// particle distance of 0 is raised to 1.0, and the loaded values are written back to the
		// file.
		Data d = load("{configVersion:6,preset:'extreme',applyPresetValues:false,nameplateDistance:7.5,fovDotThreshold:5,particleSoftDistance:0}");
		assertEquals(7.5, d.nameplateDistance);
		assertEquals(1.0, d.fovDotThreshold);
		assertEquals(1.0, d.particleSoftDistance);
		assertEquals(7.5, file().nameplateDistance);
		// Without applyPresetValues false, the balanced preset's 32 overrides the file's 7.5.
		assertEquals(32.0, load("{configVersion:6,preset:'balanced',nameplateDistance:7.5}").nameplateDistance);
		// A version 2 file has presets reapplied, so extreme's 4.0 wins over the file's value.
		d = load("{configVersion:2,preset:'extreme',applyPresetValues:false,nameplateDistance:7.5}");
		assertTrue(d.applyPresetValues);
		assertEquals(4.0, d.nameplateDistance);
		// An unknown preset and malformed JSON both end at 10.0; an empty object gets the
		// aggressive preset.
		assertEquals(10.0, load("{preset:'nope',nameplateDistance:7.5}").nameplateDistance);
		assertEquals(10.0, load("{preset:'balanced',,").nameplateDistance);
		assertEquals("aggressive", load("{}").preset);
	}

	@Test
	void presetTableAndNormalizeBounds() {
		Data d = new Data();
		d.preset = "balanced";
		d.applyPreset();
		assertFalse(d.disableItemGlint);
		assertEquals(60, d.menuFpsLimit);
		// Preset names match regardless of case.
		d.preset = "EXTREME";
		d.applyPreset();
		assertFalse(d.respectExternalCullingMods);
		assertTrue(d.hiddenLightUpdateCulling);
		assertEquals(0.85, d.extraParticleCullChance);
		d.preset = "aggressive";
		d.applyPreset();
		assertTrue(d.disableItemGlint && d.respectExternalCullingMods && !d.hiddenLightUpdateCulling);
		assertEquals(25, d.menuFpsLimit);
		d.particleSoftDistance = 30;
		d.particleHardDistance = 20;
		d.chunkCullDotThreshold = -2;
		d.extraParticleCullChance = 2;
		d.entityOcclusionDistance = -1;
		d.lowFpsThreshold = 0;
		d.menuFpsLimit = 1;
		d.postJoinWarmupRampTicks = -5;
		d.configVersion = 4;
		// The hard particle distance is raised to the soft one and the dot threshold to -1. The
		// cull chance is capped at 1, and the occlusion distance is kept at least 0, the FPS
		// threshold at least 1, the menu limit at least 5 and the ramp at least 0. The version
		// moves to 6.
		d.normalize();
		assertEquals(30.0, d.particleHardDistance);
		assertEquals(-1.0, d.chunkCullDotThreshold);
		assertEquals(1.0, d.extraParticleCullChance);
		assertEquals(0.0, d.entityOcclusionDistance);
		assertEquals(1, d.lowFpsThreshold);
		assertEquals(5, d.menuFpsLimit);
		assertEquals(0, d.postJoinWarmupRampTicks);
		assertEquals(6, d.configVersion);
	}
}
