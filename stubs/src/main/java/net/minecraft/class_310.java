// Stand-in for Minecraft's MinecraftClient (class_310), not the game: ticks and renders frames when asked.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_1297 cameraEntity;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757(this);
    public class_327 field_1772 = new class_327();
    public final class_761 worldRenderer = new class_761();
    public final class_702 particles = new class_702();
    public final List<class_7764> sprites = List.of(sprite("block/water_still", 32), sprite("block/lava_still", 20),
        sprite("block/fire_0", 32), sprite("block/magma", 3), sprite("item/clock", 64));
    // What the game offered and what it drew or kept, by name ("entities.offered", "entities.drawn", ...)
    public final Map<String, Long> stats = new TreeMap<>();
    long tickStart, fpsStart = System.nanoTime(), frameEnd, frameNs = -1, pinnedNs = -1;
    int frames, fps, pinnedFps = -1;
    final class_9779 counter = b -> Math.min(1, (System.nanoTime() - tickStart) / 5.0E7F);

    private class_310() {
    }

    static class_7764 sprite(String path, int frames) {
        return new class_7764(new class_2960("minecraft", path), frames);
    }

    // Creates the client once and runs the mods' client entrypoints, as the game does on start
    public static class_310 start() {
        if (instance == null) {
            instance = new class_310();
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        return instance;
    }

    public static class_310 method_1551() { return instance; }
    public class_1297 method_1560() { return cameraEntity; }
    /**
     * Gives the pinned value when one is set, while the game always reports the measured rate.
     */
    public int method_47599() { return pinnedFps >= 0 ? pinnedFps : fps; }
    public long method_47600() { return pinnedNs >= 0 ? pinnedNs : Math.max(frameNs, 0); }

    // Puts the host under a given load: FPS and frame time (ns) as reported; negative values measure again
    public void pin(int fps, long frameNs) {
        pinnedFps = fps;
        pinnedNs = frameNs;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // Screens always open at a fixed 854 by 480 here, and the old screen is not told it
            // was removed; the game uses the window's scaled size and notifies the old screen.
            screen.method_25423(this, 854, 480);
        }
    }

    public class_746 join(class_638 w, double x, double y, double z) {
        field_1724 = w.add(new class_746(w, x, y, z));
        cameraEntity = field_1724;
        field_1687 = w;
        worldRenderer.setWorld(w);
        return field_1724;
    }

    public void leave() {
        field_1687 = null;
        field_1724 = null;
        cameraEntity = null;
        worldRenderer.setWorld(null);
        particles.particles.clear();
    }

    public void method_1574() {
        tickStart = System.nanoTime();
        for (class_7764 s : sprites) {
            count("sprites.offered");
            s.animator.method_76307();
        }
        if (field_1687 != null) {
            field_1687.tick();
            worldRenderer.tick(field_1773.camera.method_71156());
        }
        particles.tick();
        // No start-of-tick event is fired in this stub; with Fabric API the game fires
        // START_CLIENT_TICK before its tick work.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // One frame, held to options.maxFps; measures the frame time and, each second, the FPS
    public void frame() {
        long t = System.nanoTime();
        field_1773.method_3192(counter, true);
        if (field_1690.maxFps > 0 && frameEnd > 0) {
            LockSupport.parkNanos(frameEnd + 1_000_000_000L / field_1690.maxFps - System.nanoTime());
        }
        long now = System.nanoTime();
        frameNs = now - (frameEnd > 0 ? frameEnd : t);
        frameEnd = now;
        frames++;
        if (now - fpsStart >= 1_000_000_000L) {
            fps = frames;
            frames = 0;
            fpsStart = now;
        }
    }

    public void step() {
        method_1574();
        frame();
    }

    public static void count(String key, long n) {
        if (instance != null) {
            instance.stats.merge(key, n, Long::sum);
        }
    }

    public static void count(String key) {
        count(key, 1);
    }
}
