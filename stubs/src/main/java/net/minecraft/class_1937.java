// Stand-in for Minecraft's World (class_1937), not the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1937 {
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    final Map<Long, Integer> tops = new HashMap<>();
    final class_5321<class_1937> key;
    public long time;
    public boolean raining;

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() { return key; }
    public long method_75260() { return time; }

    public class_2680 method_8320(class_2338 p) {
        return blocks.getOrDefault(p, class_2248.AIR.state);
    }

    public void set(class_2338 p, class_2680 s) {
        class_2338 k = new class_2338(p.x, p.y, p.z);
        class_2680 o = s == class_2248.AIR.state ? blocks.remove(k) : blocks.put(k, s);
        int y = Math.max(top(p.x, p.z), p.y);
        while (y > -64 && method_8320(new class_2338(p.x, y, p.z)) == class_2248.AIR.state) {
            y--;
        }
        tops.put((long) p.x << 32 | p.z & 0xFFFFFFFFL, y);
        changed(k, o == null ? class_2248.AIR.state : o, s);
    }

    public int top(int x, int z) {
        return tops.getOrDefault((long) x << 32 | z & 0xFFFFFFFFL, -64);
    }

    protected void changed(class_2338 p, class_2680 old, class_2680 now) {
    }

    // Walks the blocks on the segment (voxel by voxel) and answers the first one the context hits
    public class_3965 method_17742(class_3959 c) {
        double[] p = {c.start.field_1352, c.start.field_1351, c.start.field_1350};
        double[] d = {c.end.field_1352 - p[0], c.end.field_1351 - p[1], c.end.field_1350 - p[2]};
        int[] b = new int[3], s = new int[3];
        double[] t = new double[3], dt = new double[3];
        for (int k = 0; k < 3; k++) {
            b[k] = (int) Math.floor(p[k]);
            s[k] = (int) Math.signum(d[k]);
            dt[k] = s[k] == 0 ? Double.MAX_VALUE : 1 / Math.abs(d[k]);
            t[k] = s[k] == 0 ? Double.MAX_VALUE : (s[k] > 0 ? b[k] + 1 - p[k] : p[k] - b[k]) * dt[k];
        }
        while (true) {
            class_2338 q = new class_2338(b[0], b[1], b[2]);
            // Each block counts as a full cube here; the game's raycast tests each block's
            // collision or outline shape, so hits can differ.
            if (c.hits(method_8320(q))) {
                return new class_3965(class_239.class_240.field_1332, q);
            }
            int k = t[0] < t[1] ? (t[0] < t[2] ? 0 : 2) : (t[1] < t[2] ? 1 : 2);
            if (t[k] > 1) {
                return new class_3965(class_239.class_240.MISS, class_2338.method_49638(c.end));
            }
            b[k] += s[k];
            t[k] += dt[k];
        }
    }
}
