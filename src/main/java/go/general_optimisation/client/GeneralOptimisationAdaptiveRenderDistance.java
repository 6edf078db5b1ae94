/*
 * Steps the Integer option from field_1690.method_42503() down by one every 40 ticks while
 * CullingHooks reports adaptive optimisation active, never below 6, then back up one step per 40
 * ticks to the player's value. playerViewDistance holds that value while lowered. With no world or
 * the config flag off, the player's value is written back at once.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_7172;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationAdaptiveRenderDistance {
	private static final int STEP_TICKS = 40;
	private static final int MIN_VIEW_DISTANCE = 6;
	private static final int NONE = -1;

	private static int playerViewDistance = NONE;
	private static int lastSetViewDistance = NONE;
	private static int ticksSinceStep;

	private GeneralOptimisationAdaptiveRenderDistance() {
	}

	public static void tick(class_310 client) {
		if (client == null || client.field_1690 == null) {
			return;
		}
		class_7172<Integer> option = client.field_1690.method_42503();
		int current = option.method_41753();
		// A value differing from the one last written is taken as the player's own choice.
		// Example: lowered from 10 to 9, the player sets 12; 12 differs from the 9 written, so 12
		// is what comes back.
		if (playerViewDistance != NONE && current != lastSetViewDistance) {
			playerViewDistance = current;
		}
		if (client.field_1687 == null || !GeneralOptimisationConfig.get().adaptiveLowFpsMode) {
			if (playerViewDistance != NONE) {
				option.method_41748(playerViewDistance);
			}
			playerViewDistance = NONE;
			ticksSinceStep = 0;
			return;
		}
		boolean active = CullingHooks.isAdaptiveOptimisationActive();
		int step = active && current > MIN_VIEW_DISTANCE ? -1
			: !active && playerViewDistance != NONE && current < playerViewDistance ? 1 : 0;
		if (step == 0) {
			if (!active) {
				playerViewDistance = NONE;
			}
			ticksSinceStep = 0;
			return;
		}
		if (++ticksSinceStep < STEP_TICKS) {
			return;
		}
		ticksSinceStep = 0;
		if (playerViewDistance == NONE) {
			playerViewDistance = current;
		}
		lastSetViewDistance = current + step;
		option.method_41748(lastSetViewDistance);
		if (current + step == playerViewDistance) {
			playerViewDistance = NONE;
		}
	}
}
