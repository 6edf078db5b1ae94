// Stand-in for Minecraft's ChunkRenderingDataPreparer (class_8679), not the game.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public class class_8679 {
    final Collection<class_846.class_851> sections;

    public class_8679(Collection<class_846.class_851> sections) {
        this.sections = sections;
    }

    // Sections within the view distance, taken as in an octree walk cut at one level: by 64-block nodes whose box is in
    // the frustum; those in the camera's chunk and next to it are also nearby
    public void method_52828(class_4604 f, List<class_846.class_851> built, List<class_846.class_851> nearby) {
        int vd = class_310.method_1551().field_1690.method_42503().method_41753();
        class_2338 c = class_2338.method_49638(f.pos);
        for (class_846.class_851 s : sections) {
            int dx = (s.origin.x >> 4) - (c.x >> 4), dz = (s.origin.z >> 4) - (c.z >> 4);
            if (Math.abs(dx) <= vd && Math.abs(dz) <= vd && f.method_23093(node(s.origin))) {
                built.add(s);
                if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                    nearby.add(s);
                }
            }
        }
        class_310.count("sections.offered", built.size());
    }

    static class_238 node(class_2338 o) {
        int x = o.x & -64, y = o.y & -64, z = o.z & -64;
        return new class_238(x, y, z, x + 64, y + 64, z + 64);
    }
}
