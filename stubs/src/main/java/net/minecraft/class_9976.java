// Stand-in for Minecraft's WeatherRendering (class_9976), not the game.
package net.minecraft;

public class class_9976 {
    static final int R = 5;

    // Rain columns around the camera whose ground is below it
    public void extract(class_1937 w, class_243 c, class_12077 s) {
        int cx = (int) Math.floor(c.field_1352), cz = (int) Math.floor(c.field_1350);
        for (int x = cx - R; x <= cx + R; x++) {
            for (int z = cz - R; z <= cz + R; z++) {
                int t = w.top(x, z);
                if (t < c.field_1351) {
                    s.columns.add(new int[] {x, t + 1, z});
                }
            }
        }
    }

    // One quad per column, from its ground to 10 blocks above the camera
    public void method_62320(class_4597 p, class_243 c, class_12077 s) {
        class_310.count("weather.emitted");
        class_4588 v = p.method_73477(class_1921.WEATHER);
        float top = (float) (c.field_1351 + 10);
        for (int[] col : s.columns) {
            for (int i = 0; i < 4; i++) {
                v.vertex(col[0] + (i & 1), i < 2 ? col[1] : top, col[2] + 0.5F);
            }
        }
    }

    // Rain drops landing on the ground within 16 blocks
    public void tick(class_638 w, class_243 c, class_5819 r) {
        for (int i = 0; i < 10; i++) {
            int x = (int) Math.floor(c.field_1352) + r.nextInt(33) - 16, z = (int) Math.floor(c.field_1350) + r.nextInt(33) - 16;
            class_310.count("particles.requested");
            w.method_8406(class_2398.field_11242, x + r.nextDouble(), w.top(x, z) + 1, z + r.nextDouble(), 0, 0, 0);
        }
    }
}
