// Stand-in for Minecraft's ParticleManager (class_702), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    public class_703 method_3056(class_2394 e, double x, double y, double z, double vx, double vy, double vz) {
        class_703 p = new class_703(e.method_10295(), x, y, z, vx, vy, vz);
        // The game evicts old particles past a cap; this list grows without bound.
        particles.add(p);
        class_310.count("particles.created");
        return p;
    }

    public void tick() {
        particles.removeIf(class_703::tick);
    }
}
