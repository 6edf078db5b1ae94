/*
 * Counts client ticks to keep optional systems off for the first 80 ticks and, after that, while
 * post-join warmup is active in a world.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class StartupTaskController {
	private static final int CLIENT_BOOT_DELAY_TICKS = 80;

	private static int clientTicks;

	private StartupTaskController() {
	}

	public static void tick(class_310 client) {
		if (client == null) {
			return;
		}

		// Stops at Integer.MAX_VALUE so the count never wraps negative, which would restart the
		// boot delay.
		if (clientTicks < Integer.MAX_VALUE) {
			clientTicks++;
		}
	}

	public static boolean areOptionalSystemsActive(class_310 client) {
		if (client == null) {
			return false;
		}

		if (clientTicks < CLIENT_BOOT_DELAY_TICKS) {
			return false;
		}

		return client.field_1687 == null || !PostJoinWarmupController.isActive();
	}

	public static int getClientBootTicksRemaining() {
		// Example: after 30 ticks this gives 50; it never goes below zero.
		return Math.max(0, CLIENT_BOOT_DELAY_TICKS - clientTicks);
	}
}
