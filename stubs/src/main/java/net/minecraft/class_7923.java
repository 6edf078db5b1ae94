// Stand-in for Minecraft's Registries (class_7923), not the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>() {
        final Map<class_2248, class_2960> ids = new HashMap<>();

        public class_2960 method_10221(class_2248 b) {
            return ids.getOrDefault(b, new class_2960("minecraft", "air"));
        }

        public class_2248 add(class_2960 id, class_2248 b) {
            ids.put(b, id);
            return b;
        }
    };
}
