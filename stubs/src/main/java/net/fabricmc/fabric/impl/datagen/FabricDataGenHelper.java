// Stand-in for Fabric API's data generation runner: not the real thing; runs the fabric-datagen entrypoints and
// prints the packs they created.
package net.fabricmc.fabric.impl.datagen;

import java.util.List;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricDataGenHelper {
    private FabricDataGenHelper() {
    }

    /**
     * No provider is run and no file is written, unlike Fabric API's runner.
     */
    public static void runDatagen() {
        for (DataGeneratorEntrypoint entrypoint : FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            FabricDataGenerator generator = new FabricDataGenerator();
            entrypoint.onInitializeDataGenerator(generator);
            List<FabricDataGenerator.Pack> packs = generator.getPacks();
            System.out.println("Data generator " + entrypoint.getClass().getName() + " created " + packs.size() + " pack(s)");
            for (int i = 0; i < packs.size(); i++) {
                List<Object> providers = packs.get(i).providers;
                System.out.println("  pack " + (i + 1) + ": " + (providers.isEmpty() ? "no providers, nothing to generate" : providers));
            }
        }
    }
}
