/*
 * Client entrypoint: loads the config, then registers an end-of-tick handler that drives the
 * startup, warmup and adaptive render distance controllers, plus a HUD callback that draws the
 * debug overlay.
 */
package go.general_optimisation.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class General_optimisationClient implements ClientModInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("general_optimisation");

	@Override
	public void onInitializeClient() {
		GeneralOptimisationConfig.load();

		ClientTickEvents.END_CLIENT_TICK.register((class_310 client) -> {
			// Both controllers tick before the check below, since areOptionalSystemsActive reads
			// the boot counter and the warmup state.
			StartupTaskController.tick(client);
			PostJoinWarmupController.tick(client);
			GeneralOptimisationAdaptiveRenderDistance.tick(client);

			if (StartupTaskController.areOptionalSystemsActive(client)) {
				AnimatedTextureVisibilityTracker.tick(client);
				WeatherGpuThrottle.tick(client);
			}
		});

		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> GeneralOptimisationDebugOverlay.render(drawContext));

		LOGGER.info("General Optimisation initialized");
	}
}
