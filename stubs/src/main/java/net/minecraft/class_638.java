// Stand-in for Minecraft's ClientWorld (class_638), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public final Map<class_2338, class_2591<?>> blockEntities = new LinkedHashMap<>();
    final class_5819 random = class_5819.create(1);

    public class_638(String name) {
        super(new class_5321<>(new class_2960("minecraft", name)));
    }

    public <E extends class_1297> E add(E e) {
        entities.add(e);
        return e;
    }

    @Override
    protected void changed(class_2338 p, class_2680 old, class_2680 now) {
        class_310 c = class_310.method_1551();
        if (c != null && c.field_1687 == this) {
            c.worldRenderer.method_21596(p, old, now);
        }
    }

    // Each tick, random blocks near the camera show their ambient effect
    public void tick() {
        time++;
        class_1297 e = class_310.method_1551().method_1560();
        if (e != null) {
            class_2338 p = class_2338.method_49638(e.method_33571());
            class_2338.class_2339 m = new class_2338.class_2339();
            // The game makes 667 rounds of a 16-block and a 32-block pick per tick; this stub
            // makes 1000 picks, alternating the two ranges.
            for (int i = 0; i < 1000; i++) {
                method_2943(p.x, p.y, p.z, i % 2 == 0 ? 16 : 32, random, null, m);
                if (method_8320(m).method_26204().ambient != null) {
                    class_310.count("ambient.offered");
                }
            }
        }
    }

    public void breakBlock(class_2338 p) {
        class_310.count("particles.requested");
        method_31595(p, method_8320(p));
        set(p, class_2248.AIR.state);
    }

    public void mine(class_2338 p, class_2350 side) {
        class_310.count("particles.requested");
        method_74254(p, side);
    }

    public void method_8406(class_2394 e, double x, double y, double z, double vx, double vy, double vz) {
        // Every request makes a particle; the game may drop some by distance or particle setting.
        class_310.method_1551().particles.method_3056(e, x, y, z, vx, vy, vz);
    }

    public void method_8466(class_2394 e, boolean force, boolean minimal, double x, double y, double z, double vx, double vy, double vz) {
        class_310.method_1551().particles.method_3056(e, x, y, z, vx, vy, vz);
    }

    public void method_31595(class_2338 p, class_2680 s) {
        for (int i = 0; i < 8; i++) {
            class_310.method_1551().particles.method_3056(class_2398.BLOCK, p.x + 0.25 + (i & 1) * 0.5,
                p.y + 0.25 + (i >> 1 & 1) * 0.5, p.z + 0.25 + (i >> 2) * 0.5, 0, 0, 0);
        }
    }

    public void method_74254(class_2338 p, class_2350 d) {
        class_310.method_1551().particles.method_3056(class_2398.BLOCK, p.x + 0.5 + d.x * 0.6, p.y + 0.5 + d.y * 0.6,
            p.z + 0.5 + d.z * 0.6, 0, 0, 0);
    }

    // The ambient display of a random block within range of (x, y, z), picked into pos
    public void method_2943(int x, int y, int z, int range, class_5819 r, class_2248 marker, class_2338.class_2339 pos) {
        // The marker argument is ignored; the game shows a marker particle when the held block
        // matches it.
        pos.method_10103(x + r.nextInt(range) - r.nextInt(range), y + r.nextInt(range) - r.nextInt(range), z + r.nextInt(range) - r.nextInt(range));
        class_2400 t = method_8320(pos).method_26204().ambient;
        if (t != null) {
            class_310.count("ambient.shown");
            class_310.count("particles.requested");
            method_8406(t, pos.x + r.nextDouble(), pos.y + 1, pos.z + r.nextDouble(), 0, 0.05, 0);
        }
    }
}
