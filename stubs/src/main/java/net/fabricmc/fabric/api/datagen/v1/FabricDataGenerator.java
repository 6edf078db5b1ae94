// Stand-in for Fabric API's FabricDataGenerator: not the real thing; keeps the packs created and their providers.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> getPacks() {
        return packs;
    }

    public static final class Pack {
        public final List<Object> providers = new ArrayList<>();
    }
}
