// Stand-in for Minecraft's client start (net.minecraft.client.main.Main), not the game: starts the stand-in client
// with the mods, plays a few seconds in a small world, opens the mod's config screen and prints what was offered and drawn.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.util.Map;
import net.fabricmc.fabric.impl.datagen.FabricDataGenHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_310;
import net.minecraft.class_638;

public class Main {
    /**
     * The arguments are ignored; the game's Main parses them as launch options, such as the
     * username and game folder, before starting the client.
     */
    public static void main(String[] args) {
        if (Boolean.getBoolean("fabric-api.datagen")) {
            FabricDataGenHelper.runDatagen();
            return;
        }
        class_310 c = class_310.start();
        c.field_1690.maxFps = 60;
        class_638 w = new class_638("overworld");
        fill(w, -160, 63, -160, 160, 63, 160, class_2248.STONE);
        fill(w, -6, 64, 12, 6, 70, 12, class_2248.STONE);
        fill(w, -9, 63, 3, -7, 63, 5, class_2248.WATER);
        fill(w, 5, 63, 2, 9, 63, 6, class_2248.LAVA);
        fill(w, -5, 64, 13, 5, 64, 14, class_2248.TORCH);
        fill(w, 20, 64, 30, 22, 64, 32, class_2248.FIRE);
        fill(w, 0, 64, 22, 0, 64, 22, class_2248.STONE);
        w.raining = true;
        c.join(w, 0.5, 64, 0.5);
        mob(w, "Bob (in view)", -3, 7);
        mob(w, "Far (in view)", 25, 40);
        mob(w, "Hidden (behind the wall)", 0, 18);
        mob(w, "Behind (behind the camera)", 0, -8);
        mob(w, "Glowing (behind the wall)", 2, 20).glowing = true;
        w.add(new class_1542(w, 1, 64, 4)).glint = true;
        w.blockEntities.put(new class_2338(2, 64, 6), class_2591.CHEST);
        w.blockEntities.put(new class_2338(-2, 64, 16), class_2591.CHEST);
        w.blockEntities.put(new class_2338(1, 64, 17), class_2591.field_11890);
        w.blockEntities.put(new class_2338(-20, 64, 56), class_2591.CHEST);
        w.blockEntities.put(new class_2338(0, 64, -6), class_2591.CHEST);
        class_2338 near = new class_2338(3, 64, 3), hidden = new class_2338(0, 64, 22);
        for (int i = 0; i < 200; i++) {
            if (i == 60) {
                w.set(near, class_2248.STONE.state);
            }
            if (i >= 100 && i < 110) {
                w.mine(near, class_2350.NORTH);
                w.mine(hidden, class_2350.NORTH);
            }
            if (i == 110) {
                w.breakBlock(near);
                w.breakBlock(hidden);
            }
            c.step();
        }
        Map<String, Long> s = c.stats;
        System.out.println("== After 200 ticks (a frame each), totals: offered -> drawn or kept");
        line(s, "entities", "entities.offered", "entities.drawn");
        line(s, "block entities", "blockEntities.offered", "blockEntities.drawn");
        line(s, "name labels", "labels.offered", "labels.drawn");
        line(s, "particles (spawn requests -> particles created)", "particles.requested", "particles.created");
        line(s, "ambient block effects", "ambient.offered", "ambient.shown");
        line(s, "sections (in frustum -> kept)", "sections.offered", "sections.kept");
        line(s, "section rebuilds (scheduled -> compiled -> uploaded)", "sections.scheduled", "sections.compiled", "sections.uploaded");
        line(s, "precipitation (frames -> frames with geometry, vertices)", "weather.offered", "weather.emitted", "vertices.weather");
        line(s, "animated sprites ticked", "sprites.offered", "sprites.ticked");
        line(s, "item glint (items -> glint vertices)", "glint.offered", "vertices.glint");
        System.out.println("last frame drew: " + c.worldRenderer.drawn + ", labels " + c.worldRenderer.queue.labels);
        System.out.println("view distance: " + c.field_1690.method_42503().method_41753() + ", FPS " + c.method_47599());
        System.out.println("HUD text: " + c.field_1773.context.texts);
        c.leave();
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            c.method_1507(api.getModConfigScreenFactory().create(null));
            c.frame();
            System.out.println("Config screen text: " + c.field_1773.context.texts);
        }
    }

    public static void fill(class_638 w, int x1, int y1, int z1, int x2, int y2, int z2, class_2248 b) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    w.set(new class_2338(x, y, z), b.state);
                }
            }
        }
    }

    public static class_1297 mob(class_638 w, String name, double x, double z) {
        class_1297 e = w.add(new class_1297(w, x + 0.5, 64, z + 0.5, 0.6F, 1.95F));
        e.name = class_2561.method_43470(name);
        return e;
    }

    static void line(Map<String, Long> s, String what, String... keys) {
        StringBuilder b = new StringBuilder(what + ":");
        for (int i = 0; i < keys.length; i++) {
            b.append(i == 0 ? " " : " -> ").append(s.getOrDefault(keys[i], 0L));
        }
        System.out.println(b);
    }
}
