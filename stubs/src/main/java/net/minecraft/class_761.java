// Stand-in for Minecraft's WorldRenderer (class_761), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_761 {
    public final class_846 builder = new class_846();
    public final Map<Long, class_846.class_851> sections = new HashMap<>();
    final class_8679 preparer = new class_8679(sections.values());
    final class_898 entities = new class_898();
    final class_824 blockEntities = new class_824();
    final class_9976 weather = new class_9976();
    final class_6850 region = new class_6850();
    // What the last frame drew
    public class_11659.Impl queue = new class_11659.Impl();
    public final List<class_1297> drawn = new ArrayList<>();
    public final List<class_846.class_851> visible = new ArrayList<>();
    class_638 world;

    void setWorld(class_638 w) {
        world = w;
        builder.world = w;
        sections.clear();
        if (w != null) {
            w.blocks.keySet().forEach(this::section);
        }
    }

    public class_846.class_851 section(class_2338 p) {
        return sections.computeIfAbsent(class_846.class_851.key(p.x >> 4, p.y >> 4, p.z >> 4),
            k -> new class_846.class_851(builder, new class_2338(p.x & -16, p.y & -16, p.z & -16)));
    }

    public void method_21596(class_2338 p, class_2680 old, class_2680 now) {
        if (old != now) {
            // Only the section holding p is marked; the game also marks neighbouring sections
            // within one block of it.
            section(p).dirty = true;
        }
    }

    void tick(class_243 cam) {
        if (world.raining) {
            weather.tick(world, cam, world.random);
        }
    }

    void render(class_4184 cam, class_1297 camEntity) {
        class_4604 f = new class_4604(cam);
        class_243 p = cam.method_71156();
        class_12075 cs = new class_12075();
        cs.field_63078 = p;
        cs.field_63081 = cam.rotation();
        class_4597 buffers = class_4597.counting();
        queue = new class_11659.Impl();
        drawn.clear();
        visible.clear();
        builder.method_22761();
        preparer.method_52828(f, visible, new ArrayList<>());
        class_310.count("sections.kept", visible.size());
        for (class_846.class_851 s : sections.values()) {
            // Every dirty section is rebuilt here, seen or not; the game schedules rebuilds only
            // for sections in the visible list.
            if (s.dirty) {
                s.dirty = false;
                class_310.count("sections.scheduled");
                s.method_22777(region);
            }
        }
        entities.field_4686 = cam;
        for (class_1297 e : world.entities) {
            if (e == camEntity) {
                continue;
            }
            class_310.count("entities.offered");
            if (entities.method_3950(e, f, p.field_1352, p.field_1351, p.field_1350)) {
                drawn.add(e);
                entities.renderer.render(e, p, queue, cs);
                if (e instanceof class_1542 i) {
                    class_918.render(i, buffers);
                }
            }
        }
        blockEntities.configure(p);
        world.blockEntities.forEach((pos, type) -> {
            if (f.method_23093(new class_238(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1))) {
                class_310.count("blockEntities.offered");
                class_11954 s = new class_11954();
                s.field_62673 = pos;
                s.field_62675 = type;
                blockEntities.method_3555(s, new class_4587(), queue, cs);
            }
        });
        class_310.count("entities.drawn", drawn.size());
        class_310.count("blockEntities.drawn", queue.blockEntities.size());
        class_310.count("labels.drawn", queue.labels.size());
        if (world.raining) {
            class_12077 ws = new class_12077();
            weather.extract(world, p, ws);
            class_310.count("weather.offered");
            weather.method_62320(buffers, p, ws);
        }
    }
}
