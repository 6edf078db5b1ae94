/*
 * Edits a working copy of the General Optimisation settings through a scrollable grid of
 * two-column toggles and full-width sliders, then writes the copy back with
 * GeneralOptimisationConfig.replace. method_25426 builds every widget at its unscrolled position,
 * records the scrollable ones, then shifts them by the saved scrollOffset. Mouse scrolling moves
 * them by the difference and hides those outside the content band. Toggle and slider callbacks go
 * through setCustomValue, which clears applyPresetValues, while the preset controls set it and
 * reapply the preset. Closing saves the copy unless Cancel or Save has already cleared
 * saveOnClose.
 */
package go.general_optimisation.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationConfigScreen extends class_437 {
	/**
	 * Top edge of the scrolled area, below the title at y 15 and the hint at y 28; widgets may
	 * reach 4 pixels above it before being hidden.
	 */
	private static final int CONTENT_TOP = 40;
	/**
	 * Height reserved at the bottom for the footer band and the three buttons, which sit at height
	 * minus 28.
	 */
	private static final int CONTENT_BOTTOM_MARGIN = 36;

	private final class_437 parent;
	/**
	 * Working copy, not the live config; Reset Defaults replaces it wholesale, and it is only
	 * written back on save or close.
	 */
	private GeneralOptimisationConfig.Data config;
	/**
	 * Holds only widgets added through addScrollable; the footer buttons stay out of it so they
	 * never move.
	 */
	private final List<class_339> scrollableWidgets = new ArrayList<>();
	/**
	 * Pixels the content is scrolled up; kept across rebuilds, clamped to maxScroll, and 0 when
	 * nothing overflows.
	 */
	private int scrollOffset;
	private int maxScroll;
	/**
	 * Cancel clears this so the copy is dropped, and Save clears it so the copy is not written a
	 * second time on close.
	 */
	private boolean saveOnClose = true;

	public GeneralOptimisationConfigScreen(class_437 parent) {
		super(class_2561.method_43470("General Optimisation"));
		this.parent = parent;
		this.config = GeneralOptimisationConfig.copy();
	}

	@Override
	protected void method_25426() {
		this.method_37067();
		// Cleared before rebuilding, so repeated calls do not shift widgets left over from an
		// earlier layout.
		this.scrollableWidgets.clear();

		// Two 150-wide columns with a 10-pixel gap, centred on the screen; the sliders use width
		// 305 to span both.
		int left = this.field_22789 / 2 - 155;
		int right = this.field_22789 / 2 + 5;
		int y = CONTENT_TOP;
		int rowHeight = 24;

		addScrollable(class_5676.method_75345((value) -> class_2561.method_43470("Preset: " + value), () -> this.config.preset)
			.method_32624("balanced", "aggressive", "extreme")
			.method_32617(left, y, 150, 20, class_2561.method_43470("Preset"), (button, value) -> {
				// Choosing a preset turns applyPresetValues back on and reapplies the preset, then
				// calls method_41843, which the per-option callbacks never do.
				this.config.preset = value;
				this.config.applyPresetValues = true;
				this.config.applyPreset();
				method_41843();
			}));
		addScrollable(class_5676.method_32614(this.config.applyPresetValues)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Apply Preset Values"), (button, value) -> {
				// Flips the stored flag instead of using value; only turning it on reapplies the
				// preset, while turning it off keeps the current values.
				this.config.applyPresetValues = !this.config.applyPresetValues;
				if (this.config.applyPresetValues) {
					this.config.applyPreset();
					method_41843();
				}
			}));
		y += rowHeight;

		// Each toggle writes its field through setCustomValue, so any manual change also clears
		// applyPresetValues.
		addScrollable(class_5676.method_32614(this.config.entityCulling)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Entity Culling"), (button, value) -> setCustomValue(() -> this.config.entityCulling = value)));
		addScrollable(class_5676.method_32614(this.config.blockEntityCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Block Entity Culling"), (button, value) -> setCustomValue(() -> this.config.blockEntityCulling = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.weatherParticleCulling)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Weather Particle Culling"), (button, value) -> setCustomValue(() -> this.config.weatherParticleCulling = value)));
		addScrollable(class_5676.method_32614(this.config.particleDistanceCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Distance Particle Culling"), (button, value) -> setCustomValue(() -> this.config.particleDistanceCulling = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.ambientEffectCulling)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Ambient Effect Culling"), (button, value) -> setCustomValue(() -> this.config.ambientEffectCulling = value)));
		addScrollable(class_5676.method_32614(this.config.blockBreakEffectCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Block Break Culling"), (button, value) -> setCustomValue(() -> this.config.blockBreakEffectCulling = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.particleOffscreenCulling)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Offscreen Particle Culling"), (button, value) -> setCustomValue(() -> this.config.particleOffscreenCulling = value)));
		addScrollable(class_5676.method_32614(this.config.chunkSectionCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Chunk Section Culling"), (button, value) -> setCustomValue(() -> this.config.chunkSectionCulling = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.menuFpsLimiter)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Menu FPS Limiter"), (button, value) -> setCustomValue(() -> this.config.menuFpsLimiter = value)));
		addScrollable(class_5676.method_32614(this.config.nameplateCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Nameplate Culling"), (button, value) -> setCustomValue(() -> this.config.nameplateCulling = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.disableItemGlint)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Disable Item Glint"), (button, value) -> setCustomValue(() -> this.config.disableItemGlint = value)));
		addScrollable(class_5676.method_32614(this.config.showDebugOverlay)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Debug Overlay"), (button, value) -> setCustomValue(() -> this.config.showDebugOverlay = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.respectExternalCullingMods)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Respect External Culling Mods"), (button, value) -> setCustomValue(() -> this.config.respectExternalCullingMods = value)));
		addScrollable(class_5676.method_32614(this.config.adaptiveLowFpsMode)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Adaptive Low FPS"), (button, value) -> setCustomValue(() -> this.config.adaptiveLowFpsMode = value)));
		y += rowHeight;

		addScrollable(class_5676.method_32614(this.config.postJoinWarmup)
			.method_32617(left, y, 150, 20, class_2561.method_43470("Post-Join Warmup"), (button, value) -> setCustomValue(() -> this.config.postJoinWarmup = value)));
		addScrollable(class_5676.method_32614(this.config.hiddenLightUpdateCulling)
			.method_32617(right, y, 150, 20, class_2561.method_43470("Hidden Light Update Culling"), (button, value) -> setCustomValue(() -> this.config.hiddenLightUpdateCulling = value)));
		y += rowHeight;
		// Adds a 4-pixel gap between the toggle grid and the sliders.
		y += 4;

		addScrollable(new ConfigSlider(left, y, 305, "Entity Occlusion Distance", 0.0D, 8.0D, this.config.entityOcclusionDistance,
			value -> setCustomValue(() -> this.config.entityOcclusionDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Chunk Cull Distance", 0.0D, 48.0D, this.config.chunkCullDistance,
			value -> setCustomValue(() -> this.config.chunkCullDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Chunk FOV Threshold", -1.0D, 1.0D, this.config.chunkCullDotThreshold,
			value -> setCustomValue(() -> this.config.chunkCullDotThreshold = value), 2));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Weather Particle Distance", 4.0D, 32.0D, this.config.weatherParticleDistance,
			value -> setCustomValue(() -> this.config.weatherParticleDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Particle Soft Distance", 8.0D, 48.0D, this.config.particleSoftDistance,
			value -> setCustomValue(() -> this.config.particleSoftDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Particle Hard Distance", 16.0D, 96.0D, this.config.particleHardDistance,
			value -> setCustomValue(() -> this.config.particleHardDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Offscreen Particle Distance", 0.0D, 24.0D, this.config.particleOffscreenDistance,
			value -> setCustomValue(() -> this.config.particleOffscreenDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Nameplate Distance", 4.0D, 64.0D, this.config.nameplateDistance,
			value -> setCustomValue(() -> this.config.nameplateDistance = value), 1));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Extra Particle Cull Chance", 0.0D, 1.0D, this.config.extraParticleCullChance,
			value -> setCustomValue(() -> this.config.extraParticleCullChance = value), 2));
		y += rowHeight;
		// Integer settings are rounded from the slider's double; a slider at 0.4 of 0..120 gives
		// 48 ticks. Precision 0 shows whole numbers to match.
		addScrollable(new ConfigSlider(left, y, 305, "Warmup Delay Ticks", 0.0D, 120.0D, this.config.postJoinWarmupDelayTicks,
			value -> setCustomValue(() -> this.config.postJoinWarmupDelayTicks = (int) Math.round(value)), 0));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Warmup Ramp Ticks", 0.0D, 200.0D, this.config.postJoinWarmupRampTicks,
			value -> setCustomValue(() -> this.config.postJoinWarmupRampTicks = (int) Math.round(value)), 0));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Low FPS Threshold", 15.0D, 144.0D, this.config.lowFpsThreshold,
			value -> setCustomValue(() -> this.config.lowFpsThreshold = (int) Math.round(value)), 0));
		y += rowHeight;
		addScrollable(new ConfigSlider(left, y, 305, "Menu FPS Limit", 10.0D, 120.0D, this.config.menuFpsLimit,
			value -> setCustomValue(() -> this.config.menuFpsLimit = (int) Math.round(value)), 0));

		// With nine toggle rows and thirteen sliders, the last slider sits at y 548, so
		// contentBottom is 572; on a 480-high screen the visible height is 480 - 40 - 36 = 404 and
		// maxScroll is 168.
		int contentBottom = y + rowHeight;
		int visibleHeight = this.field_22790 - CONTENT_TOP - CONTENT_BOTTOM_MARGIN;
		this.maxScroll = Math.max(0, contentBottom - visibleHeight);
		// Clamps an offset kept from an earlier, taller layout, then shifts the freshly placed
		// widgets by the whole offset, since they start at unscrolled positions.
		this.scrollOffset = Math.min(this.scrollOffset, this.maxScroll);
		applyScroll(this.scrollOffset);

		int bottomY = this.field_22790 - 28;
		// Resets only the working copy; nothing is written until Save or close.
		method_37063(class_4185.method_46430(class_2561.method_43470("Reset Defaults"), button -> {
			this.config = GeneralOptimisationConfig.defaults();
			method_41843();
		}).method_46434(left, bottomY, 100, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
			// Clears saveOnClose before closing, so method_25419 skips writing the copy.
			this.saveOnClose = false;
			this.method_25419();
		}).method_46434(this.field_22789 / 2 - 50, bottomY, 100, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
			GeneralOptimisationConfig.replace(this.config);
			this.saveOnClose = false;
			this.method_25419();
		}).method_46434(this.field_22789 / 2 + 55, bottomY, 100, 20).method_46431());
	}

	@Override
	public void method_25419() {
		// Any close path that leaves saveOnClose set writes the copy, not just the Save button.
		if (this.saveOnClose) {
			GeneralOptimisationConfig.replace(this.config);
		}
		// The parent is passed to field_22787.method_1507 only when field_22787 is set.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// The background, title and hint are drawn first; the footer band over the bottom 36
		// pixels is drawn before super, so the widgets draw over it.
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0101010);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 15, 0xFFFFFF);
		context.method_27534(
			this.field_22793,
			class_2561.method_43470("Scroll to see all options. Custom edits disable preset reapply.").method_27692(class_124.field_1080),
			this.field_22789 / 2,
			28,
			0xFFFFFF
		);
		context.method_25294(0, this.field_22790 - CONTENT_BOTTOM_MARGIN, this.field_22789, this.field_22790, 0xD0101010);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// With no overflow, the event goes straight to super.
		if (this.maxScroll <= 0) {
			return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
		}
		// Each unit of verticalAmount moves 20 pixels, with positive amounts scrolling toward the
		// top; offset 160 with amount -1 gives 180, clamped to a maxScroll of 168. The int cast
		// truncates.
		int nextOffset = (int) Math.max(0.0D, Math.min(this.maxScroll, this.scrollOffset - verticalAmount * 20.0D));
		if (nextOffset != this.scrollOffset) {
			int delta = nextOffset - this.scrollOffset;
			this.scrollOffset = nextOffset;
			// applyScroll takes a change rather than an absolute offset, so only the delta is
			// passed; true is returned only when the content actually moved.
			applyScroll(delta);
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	/**
	 * Registers the widget with method_37063 as well as the scroll list, and returns
	 * method_37063's result.
	 */
	private <T extends class_339> T addScrollable(T widget) {
		this.scrollableWidgets.add(widget);
		return this.method_37063(widget);
	}

	/**
	 * Moves every scrollable widget up by delta pixels (down when delta is negative), then
	 * recomputes which widgets are visible.
	 */
	private void applyScroll(int delta) {
		for (class_339 widget : this.scrollableWidgets) {
			widget.method_46419(widget.method_46427() - delta);
		}
		updateScrollableWidgetState();
	}

	/**
	 * Runs the setter first, then clears applyPresetValues to mark the copy as custom.
	 */
	private void setCustomValue(Runnable setter) {
		setter.run();
		this.config.applyPresetValues = false;
	}

	// Hides and disables widgets scrolled outside the content area
	private void updateScrollableWidgetState() {
		// A widget counts as visible only when its top is at least CONTENT_TOP - 4 (36) and
		// method_55443 is at most the height minus 40, so a row partly under the footer is hidden
		// entirely; both flags get the same value.
		int maxVisibleY = this.field_22790 - CONTENT_BOTTOM_MARGIN - 4;
		for (class_339 widget : this.scrollableWidgets) {
			boolean visible = widget.method_46427() >= CONTENT_TOP - 4 && widget.method_55443() <= maxVisibleY;
			widget.field_22764 = visible;
			widget.field_22763 = visible;
		}
	}

	@Environment(EnvType.CLIENT)
	@FunctionalInterface
	private interface DoubleSetter {
		void set(double value);
	}

	@Environment(EnvType.CLIENT)
	private static final class ConfigSlider extends class_357 {
		private final String label;
		private final double min;
		private final double max;
		private final int precision;
		private final DoubleSetter setter;

		/**
		 * The height is fixed at 20 and current is normalized before super; method_25346 runs
		 * after the fields are set, so the first label already shows the value.
		 */
		private ConfigSlider(int x, int y, int width, String label, double min, double max, double current, DoubleSetter setter, int precision) {
			super(x, y, width, 20, class_2561.method_43470(label), normalize(current, min, max));
			this.label = label;
			this.min = min;
			this.max = max;
			this.precision = precision;
			this.setter = setter;
			this.method_25346();
		}

		protected void method_25346() {
			method_25355(class_2561.method_43470(this.label + ": " + format(getCurrentValue(), this.precision)));
		}

		protected void method_25344() {
			// Passes the mapped value, not the raw 0..1 position, to the setter.
			this.setter.set(getCurrentValue());
		}

		private double getCurrentValue() {
			// Linear mapping: position 0.25 on Chunk Cull Distance 0..48 gives 12.
			return this.min + (this.max - this.min) * this.field_22753;
		}

		private static double normalize(double value, double min, double max) {
			// An empty or inverted range returns 0 instead of dividing by zero or by a negative
			// span.
			if (max <= min) {
				return 0.0D;
			}
			// For example, 24 in 0..48 gives 0.5.
			return (value - min) / (max - min);
		}

		private static String format(double value, int precision) {
			// Precision 0 rounds to a whole number, 1 gives one decimal and any other value two;
			// Locale.ROOT keeps a dot as the decimal separator in every locale.
			return switch (precision) {
				case 0 -> Integer.toString((int) Math.round(value));
				case 1 -> String.format(Locale.ROOT, "%.1f", value);
				default -> String.format(Locale.ROOT, "%.2f", value);
			};
		}
	}
}
