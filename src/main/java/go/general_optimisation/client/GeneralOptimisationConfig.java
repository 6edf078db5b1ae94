/*
 * Keeps one shared client settings object, stores it as pretty-printed JSON in the loader's config
 * directory, and can overwrite its tuning fields from one of three named presets. load swaps in
 * the parsed file when there is one, clamps the values, reapplies the preset if applyPresetValues
 * is set, and writes the result back. save and replace take the same apply, normalize and write
 * path. get hands out the live object, while copy, replace and defaults work on separate
 * instances. Read, parse and write errors are logged, not thrown.
 */
package go.general_optimisation.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger("general_optimisation");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("general_optimisation.json");

	/**
	 * Starts from the field initializers until load runs; load, replace and save then act on
	 * whatever object is held here.
	 */
	private static Data data = new Data();

	private GeneralOptimisationConfig() {
	}

	/**
	 * Returns the live instance, so any change is seen by every caller at once but reaches disk
	 * only on save or replace.
	 */
	public static Data get() {
		return data;
	}

	/**
	 * Gives an editable copy; changes to it stay off the live settings until it is passed to
	 * replace.
	 */
	public static Data copy() {
		return data.copy();
	}

	/**
	 * A missing file still passes through normalize, preset and write, so the first run creates
	 * the file. Gson builds Data through its no-arg constructor, so keys absent from the JSON keep
	 * their initializer values.
	 */
	public static void load() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			if (Files.exists(CONFIG_PATH)) {
				try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
					Data loaded = GSON.fromJson(reader, Data.class);
					// A file holding only the JSON literal null parses to null; the current data
					// is kept in that case.
					if (loaded != null) {
						data = loaded;
					}
				}
			}

			// Normalize must run before the preset check, because it forces applyPresetValues on
			// for files older than version 3; in the other order those files would skip the
			// preset.
			data.normalize();
			applyPresetIfEnabled(data);
			// Writing back saves the raised configVersion and the clamped values, so the next load
			// starts from them.
			write();
			LOGGER.info("Loaded General Optimisation config: preset={}, applyPresetValues={}", data.preset, data.applyPresetValues);
		} catch (IOException | JsonParseException exception) {
			LOGGER.error("Failed to load config {}", CONFIG_PATH, exception);
		}
	}

	public static void save() {
		try {
			// Preset values already lie inside the normalize ranges, so normalize here mostly
			// clamps hand-set values when applyPresetValues is off.
			applyPresetIfEnabled(data);
			data.normalize();
			write();
			LOGGER.info("Saved General Optimisation config: preset={}, applyPresetValues={}", data.preset, data.applyPresetValues);
		} catch (IOException exception) {
			LOGGER.error("Failed to save config {}", CONFIG_PATH, exception);
		}
	}

	/**
	 * The argument must be non-null. It is copied so later edits to it do not reach the live
	 * settings. save applies the preset again, which changes nothing, since a preset sets fixed
	 * values.
	 */
	public static void replace(Data replacement) {
		data = replacement.copy();
		applyPresetIfEnabled(data);
		save();
	}

	/**
	 * A fresh Data names "aggressive", so the result carries AGGRESSIVE values rather than the
	 * field initializers, e.g. entityOcclusionDistance 1.0 instead of 2.0. It is neither installed
	 * nor written.
	 */
	public static Data defaults() {
		Data defaults = new Data();
		defaults.applyPreset();
		defaults.normalize();
		return defaults;
	}

	/**
	 * Always serializes the shared data and replaces the whole file content.
	 */
	private static void write() throws IOException {
		try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
			GSON.toJson(data, writer);
		}
	}

	private static void applyPresetIfEnabled(Data target) {
		if (target != null && target.applyPresetValues) {
			target.applyPreset();
		}
	}

	@Environment(EnvType.CLIENT)
	public static final class Data {
		public int configVersion = 6;
		public String preset = "aggressive";
		/**
		 * While true, every load, save and replace overwrites all tuning fields with the named
		 * preset, so values edited by hand in the file are lost.
		 */
		public boolean applyPresetValues = true;

		public boolean entityCulling = true;
		public boolean blockEntityCulling = true;
		public boolean ambientEffectCulling = true;
		public boolean blockBreakEffectCulling = true;
		public boolean weatherParticleCulling = true;
		public boolean particleDistanceCulling = true;
		public boolean particleOffscreenCulling = true;
		public boolean chunkSectionCulling = true;
		public boolean showDebugOverlay = false;
		public boolean adaptiveLowFpsMode = true;
		public boolean menuFpsLimiter = true;
		public boolean nameplateCulling = true;
		public boolean disableItemGlint = false;
		public boolean respectExternalCullingMods = true;
		public boolean postJoinWarmup = true;
		public boolean hiddenLightUpdateCulling = false;

		/**
		 * These initializers match no preset; they remain in effect only with applyPresetValues
		 * off, for keys the file leaves out.
		 */
		public double entityOcclusionDistance = 2.0;
		public double ambientEffectDistance = 16.0;
		public double weatherParticleDistance = 14.0;
		public double particleSoftDistance = 20.0;
		public double particleHardDistance = 40.0;
		public double particleOffscreenDistance = 10.0;
		public double chunkCullDistance = 20.0;
		public double chunkCullDotThreshold = 0.15;
		public double nameplateDistance = 24.0;
		public double fovDotThreshold = 0.10;
		public double extraParticleCullChance = 0.35;

		public int lowFpsThreshold = 75;
		public int menuFpsLimit = 45;

		public int postJoinWarmupDelayTicks = 40;
		public int postJoinWarmupRampTicks = 80;

		public void normalize() {
			// Configs written before version 3 are switched back to preset-driven values
			if (configVersion < 3) {
				applyPresetValues = true;
			}

			// Raising the version means the pre-3 branch fires once, on the first normalize of an
			// old file.
			configVersion = 6;
			entityOcclusionDistance = Math.max(0.0, entityOcclusionDistance);
			ambientEffectDistance = Math.max(0.0, ambientEffectDistance);
			weatherParticleDistance = Math.max(0.0, weatherParticleDistance);
			particleSoftDistance = Math.max(1.0, particleSoftDistance);
			// Runs after the soft clamp so hard is never below soft; e.g. soft 0.5 and hard 0.3
			// both end as 1.0.
			particleHardDistance = Math.max(particleSoftDistance, particleHardDistance);
			particleOffscreenDistance = Math.max(0.0, particleOffscreenDistance);
			chunkCullDistance = Math.max(0.0, chunkCullDistance);
			// Both dot thresholds are clamped to [-1, 1]; e.g. 1.7 becomes 1.0.
			chunkCullDotThreshold = Math.max(-1.0, Math.min(1.0, chunkCullDotThreshold));
			nameplateDistance = Math.max(0.0, nameplateDistance);
			fovDotThreshold = Math.max(-1.0, Math.min(1.0, fovDotThreshold));
			extraParticleCullChance = Math.max(0.0, Math.min(1.0, extraParticleCullChance));
			lowFpsThreshold = Math.max(1, lowFpsThreshold);
			menuFpsLimit = Math.max(5, menuFpsLimit);
			postJoinWarmupDelayTicks = Math.max(0, postJoinWarmupDelayTicks);
			postJoinWarmupRampTicks = Math.max(0, postJoinWarmupRampTicks);
		}

		public void applyPreset() {
			// An unknown or null preset name falls back to AGGRESSIVE values, but the name itself
			// is left as it was and is written out unchanged.
			Preset.fromId(preset).apply(this);
		}

		/**
		 * Every field is copied by hand; a field added to Data but left out here would reset to
		 * its initializer in copy and replace.
		 */
		public Data copy() {
			Data copy = new Data();
			copy.configVersion = configVersion;
			copy.preset = preset;
			copy.applyPresetValues = applyPresetValues;
			copy.entityCulling = entityCulling;
			copy.blockEntityCulling = blockEntityCulling;
			copy.ambientEffectCulling = ambientEffectCulling;
			copy.blockBreakEffectCulling = blockBreakEffectCulling;
			copy.weatherParticleCulling = weatherParticleCulling;
			copy.particleDistanceCulling = particleDistanceCulling;
			copy.particleOffscreenCulling = particleOffscreenCulling;
			copy.chunkSectionCulling = chunkSectionCulling;
			copy.showDebugOverlay = showDebugOverlay;
			copy.adaptiveLowFpsMode = adaptiveLowFpsMode;
			copy.menuFpsLimiter = menuFpsLimiter;
			copy.nameplateCulling = nameplateCulling;
			copy.disableItemGlint = disableItemGlint;
			copy.respectExternalCullingMods = respectExternalCullingMods;
			copy.postJoinWarmup = postJoinWarmup;
			copy.hiddenLightUpdateCulling = hiddenLightUpdateCulling;
			copy.entityOcclusionDistance = entityOcclusionDistance;
			copy.ambientEffectDistance = ambientEffectDistance;
			copy.weatherParticleDistance = weatherParticleDistance;
			copy.particleSoftDistance = particleSoftDistance;
			copy.particleHardDistance = particleHardDistance;
			copy.particleOffscreenDistance = particleOffscreenDistance;
			copy.chunkCullDistance = chunkCullDistance;
			copy.chunkCullDotThreshold = chunkCullDotThreshold;
			copy.nameplateDistance = nameplateDistance;
			copy.fovDotThreshold = fovDotThreshold;
			copy.extraParticleCullChance = extraParticleCullChance;
			copy.lowFpsThreshold = lowFpsThreshold;
			copy.menuFpsLimit = menuFpsLimit;
			copy.postJoinWarmupDelayTicks = postJoinWarmupDelayTicks;
			copy.postJoinWarmupRampTicks = postJoinWarmupRampTicks;
			return copy;
		}
	}

	/**
	 * Each constant sets every Data field except configVersion, preset and applyPresetValues, so
	 * applying one fully decides all tuning.
	 */
	@Environment(EnvType.CLIENT)
	private enum Preset {
		BALANCED("balanced") {
			@Override
			void apply(Data data) {
				data.entityCulling = true;
				data.blockEntityCulling = true;
				data.ambientEffectCulling = true;
				data.blockBreakEffectCulling = true;
				data.weatherParticleCulling = true;
				data.particleDistanceCulling = true;
				data.particleOffscreenCulling = true;
				data.chunkSectionCulling = true;
				data.showDebugOverlay = false;
				data.adaptiveLowFpsMode = true;
				data.menuFpsLimiter = true;
				data.nameplateCulling = true;
				data.disableItemGlint = false;
				data.respectExternalCullingMods = true;
				data.postJoinWarmup = true;
				data.hiddenLightUpdateCulling = false;

				data.entityOcclusionDistance = 6.0;
				data.ambientEffectDistance = 28.0;
				data.weatherParticleDistance = 24.0;
				data.particleSoftDistance = 36.0;
				data.particleHardDistance = 72.0;
				data.particleOffscreenDistance = 20.0;
				data.chunkCullDistance = 40.0;
				data.chunkCullDotThreshold = -0.30;
				data.nameplateDistance = 32.0;
				data.fovDotThreshold = -0.05;
				data.extraParticleCullChance = 0.05;

				data.lowFpsThreshold = 45;
				data.menuFpsLimit = 60;

				data.postJoinWarmupDelayTicks = 20;
				data.postJoinWarmupRampTicks = 50;
			}
		},
		AGGRESSIVE("aggressive") {
			@Override
			void apply(Data data) {
				data.entityCulling = true;
				data.blockEntityCulling = true;
				data.ambientEffectCulling = true;
				data.blockBreakEffectCulling = true;
				data.weatherParticleCulling = true;
				data.particleDistanceCulling = true;
				data.particleOffscreenCulling = true;
				data.chunkSectionCulling = true;
				data.showDebugOverlay = false;
				data.adaptiveLowFpsMode = true;
				data.menuFpsLimiter = true;
				data.nameplateCulling = true;
				data.disableItemGlint = true;
				data.respectExternalCullingMods = true;
				data.postJoinWarmup = true;
				data.hiddenLightUpdateCulling = false;

				data.entityOcclusionDistance = 1.0;
				data.ambientEffectDistance = 12.0;
				data.weatherParticleDistance = 10.0;
				data.particleSoftDistance = 14.0;
				data.particleHardDistance = 28.0;
				data.particleOffscreenDistance = 6.0;
				data.chunkCullDistance = 28.0;
				data.chunkCullDotThreshold = -0.05;
				data.nameplateDistance = 10.0;
				data.fovDotThreshold = 0.20;
				data.extraParticleCullChance = 0.55;

				data.lowFpsThreshold = 90;
				data.menuFpsLimit = 25;

				data.postJoinWarmupDelayTicks = 40;
				data.postJoinWarmupRampTicks = 80;
			}
		},
		EXTREME("extreme") {
			@Override
			void apply(Data data) {
				data.entityCulling = true;
				data.blockEntityCulling = true;
				data.ambientEffectCulling = true;
				data.blockBreakEffectCulling = true;
				data.weatherParticleCulling = true;
				data.particleDistanceCulling = true;
				data.particleOffscreenCulling = true;
				data.chunkSectionCulling = true;
				data.showDebugOverlay = false;
				data.adaptiveLowFpsMode = true;
				data.menuFpsLimiter = true;
				data.nameplateCulling = true;
				data.disableItemGlint = true;
				data.respectExternalCullingMods = false;
				data.postJoinWarmup = true;
				data.hiddenLightUpdateCulling = true;

				data.entityOcclusionDistance = 0.0;
				data.ambientEffectDistance = 4.0;
				data.weatherParticleDistance = 4.0;
				data.particleSoftDistance = 6.0;
				data.particleHardDistance = 16.0;
				data.particleOffscreenDistance = 0.0;
				data.chunkCullDistance = 20.0;
				data.chunkCullDotThreshold = 0.10;
				data.nameplateDistance = 4.0;
				data.fovDotThreshold = 0.45;
				data.extraParticleCullChance = 0.85;

				data.lowFpsThreshold = 120;
				data.menuFpsLimit = 15;

				data.postJoinWarmupDelayTicks = 60;
				data.postJoinWarmupRampTicks = 120;
			}
		};

		private final String id;

		Preset(String id) {
			this.id = id;
		}

		abstract void apply(Data data);

		/**
		 * Matching ignores case, so "Extreme" picks EXTREME; equalsIgnoreCase is false for null,
		 * so null and unknown names end at AGGRESSIVE.
		 */
		static Preset fromId(String id) {
			for (Preset preset : values()) {
				if (preset.id.equalsIgnoreCase(id)) {
					return preset;
				}
			}

			return AGGRESSIVE;
		}
	}
}
