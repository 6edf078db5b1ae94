// Stand-in for Minecraft's ItemRenderer (class_918), not the game.
package net.minecraft;

import java.util.List;

public class class_918 {
    public static List<class_1921> method_72988(class_1921 layer, boolean glint, boolean solid) {
        return glint ? List.of(layer, class_1921.GLINT) : List.of(layer);
    }

    public static class_4588 method_23181(class_4597 p, class_1921 layer, boolean solid, boolean glint) {
        class_4588 v = p.method_73477(layer);
        if (!glint) {
            return v;
        }
        class_4588 g = p.method_73477(class_1921.GLINT);
        return (x, y, z) -> {
            g.vertex(x, y, z);
            v.vertex(x, y, z);
        };
    }

    // An item in the world: one quad in each of its layers
    static void render(class_1542 e, class_4597 p) {
        if (e.glint) {
            class_310.count("glint.offered");
        }
        for (class_1921 l : method_72988(class_1921.SOLID, e.glint, true)) {
            class_4588 v = p.method_73477(l);
            for (int i = 0; i < 4; i++) {
                v.vertex((float) e.x + (i & 1) * e.w, (float) e.y + (i >> 1) * e.h, (float) e.z);
            }
        }
    }
}
