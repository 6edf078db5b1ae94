/*
 * Gives Mod Menu its config screen factory, using the GeneralOptimisationConfigScreen constructor
 * reference as the ConfigScreenFactory.
 */
package go.general_optimisation.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class GeneralOptimisationModMenuCompat implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return GeneralOptimisationConfigScreen::new;
	}
}
