/*
 * Drives the configuration screen from the first modmenu entrypoint by clicking widgets found by
 * label prefix. It checks what Save writes, that Cancel changes nothing, scrolling, and Reset
 * Defaults.
 */
package go.general_optimisation;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.api.ModMenuApi;
import go.general_optimisation.client.GeneralOptimisationConfig;
import go.general_optimisation.client.GeneralOptimisationConfig.Data;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
	static class_437 open(class_310 c) {
		c.method_1507(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(null));
		return c.field_1755;
	}

	/**
	 * Takes the first child whose text starts with the label, casting every child to class_339; no
	 * match throws and fails the test.
	 */
	static class_339 w(class_437 s, String label) {
		return (class_339) s.method_25396().stream().filter(e -> ((class_339) e).method_25369().getString().startsWith(label)).findFirst().get();
	}

	/**
	 * The label is read again after the click, since a press changes the text.
	 */
	static String press(class_437 s, String label) {
		w(s, label).method_25306();
		return w(s, label).method_25369().getString();
	}

	@Test
	void modMenuConfigScreen() throws Exception {
		class_310 c = TestGame.start();
		GeneralOptimisationConfig.replace(GeneralOptimisationConfig.defaults());
		class_437 s = open(c);
		assertEquals("Preset: extreme", press(s, "Preset"));
		assertEquals("Hidden Light Update Culling: ON", w(s, "Hidden Light").method_25369().getString());
		press(s, "Entity Culling");
		press(s, "Save");
		Data d = ConfigTest.file();
		// Save closes the screen and writes the chosen preset with applyPresetValues off, as an
		// option was changed by hand.
		assertTrue(c.field_1755 == null && d.preset.equals("extreme") && !d.applyPresetValues && !d.entityCulling && d.hiddenLightUpdateCulling);
		press(open(c), "Block Entity Culling");
		press(c.field_1755, "Cancel");
		assertTrue(ConfigTest.file().blockEntityCulling && GeneralOptimisationConfig.get().blockEntityCulling);
		s = open(c);
		assertTrue(w(s, "Preset").field_22764 && !w(s, "Menu FPS Limit:").field_22764);
		// Scrolling by -20 hides the top row and shows the lower ones.
		s.method_25401(0, 0, 0, -20);
		assertTrue(!w(s, "Preset").field_22764 && w(s, "Menu FPS Limit:").field_22764);
		press(s, "Reset Defaults");
		// Reset Defaults keeps the scroll position, as Preset stays hidden.
		assertFalse(w(s, "Preset").field_22764);
		assertEquals("Preset: aggressive", w(s, "Preset").method_25369().getString());
		assertEquals("Entity Culling: ON", w(s, "Entity Culling").method_25369().getString());
	}
}
