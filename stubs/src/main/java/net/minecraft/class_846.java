// Stand-in for Minecraft's ChunkBuilder (class_846), not the game: compiles sections at once, uploads on upload().
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_846 {
    private final Queue<Runnable> field_4443 = new ConcurrentLinkedQueue<>();
    class_1937 world;

    public void method_22756(class_851.class_4577 task) {
        if (!task.cancelled) {
            field_4443.add(task.compile(world));
        }
    }

    public void method_22761() {
        for (Runnable r; (r = field_4443.poll()) != null; ) {
            r.run();
        }
    }

    public int uploadsWaiting() {
        return field_4443.size();
    }

    public static class class_851 {
        final class_846 field_20833;
        final class_2338 origin;
        class_11517 data = class_11516.field_60935;
        boolean dirty = true;

        public class_851(class_846 builder, class_2338 origin) {
            field_20833 = builder;
            this.origin = origin;
        }

        public static long key(int x, int y, int z) {
            return ((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | y & 0xFFFFF;
        }

        public class_2338 method_3670() { return origin; }
        public long method_62975() { return key(origin.x >> 4, origin.y >> 4, origin.z >> 4); }
        public class_11517 method_72052() { return data; }
        /**
         * The region builder is ignored; blocks are read from the builder's world when the task is
         * sent.
         */
        public class_4577 method_3674(class_6850 region) { return new class_4577(); }

        public class_238 method_40051() {
            return new class_238(origin.x, origin.y, origin.z, origin.x + 16, origin.y + 16, origin.z + 16);
        }

        public void method_22777(class_6850 region) {
            field_20833.method_22756(method_3674(region));
        }

        public class class_4577 {
            boolean cancelled;

            public void method_22782() {
                cancelled = true;
            }

            // Counts the section's blocks; the returned upload makes them the section's render data
            Runnable compile(class_1937 w) {
                class_310.count("sections.compiled");
                class_2338.class_2339 p = new class_2338.class_2339();
                int n = 0;
                for (int i = 0; i < 4096; i++) {
                    if (w.method_8320(p.method_10103(origin.x + (i & 15), origin.y + (i >> 4 & 15), origin.z + (i >> 8))).method_26204() != class_2248.AIR) {
                        n++;
                    }
                }
                // The game builds vertex buffers per render layer; this stub keeps only a count of
                // non-air blocks.
                class_11517 d = n == 0 ? class_11516.field_60935 : new class_11517(n);
                return () -> {
                    data = d;
                    class_310.count("sections.uploaded");
                };
            }
        }
    }
}
