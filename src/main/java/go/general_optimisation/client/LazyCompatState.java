/*
 * Asks FabricLoader on first query whether the entityculling and moreculling mods are loaded, and
 * caches each answer.
 */
package go.general_optimisation.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class LazyCompatState {
	private static Boolean externalEntityCullingLoaded;
	private static Boolean externalBlockCullingLoaded;

	private LazyCompatState() {
	}

	public static boolean isExternalEntityCullingLoaded() {
		// A null Boolean means not checked yet; the stored answer makes later calls skip the
		// loader lookup.
		if (externalEntityCullingLoaded == null) {
			externalEntityCullingLoaded = FabricLoader.getInstance().isModLoaded("entityculling");
		}

		return externalEntityCullingLoaded;
	}

	public static boolean isExternalBlockCullingLoaded() {
		if (externalBlockCullingLoaded == null) {
			externalBlockCullingLoaded = FabricLoader.getInstance().isModLoaded("moreculling");
		}

		return externalBlockCullingLoaded;
	}
}
