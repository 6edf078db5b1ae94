// Stand-in for Minecraft's Entity (class_1297), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1297 {
    static int next;
    final int id = ++next;
    final class_1937 world;
    public double x, y, z;
    public float yaw, pitch, w, h;
    public boolean alive = true, glowing;
    public class_2561 name;
    public class_1297 vehicle;
    public final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1937 world, double x, double y, double z, float w, float h) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.h = h;
    }

    public class_238 method_5829() {
        return new class_238(x - w / 2, y, z - w / 2, x + w / 2, y + h, z + w / 2);
    }

    public int method_5628() { return id; }
    public boolean method_5765() { return vehicle != null; }
    public boolean method_5782() { return !passengers.isEmpty(); }
    public boolean method_5805() { return alive; }
    public boolean method_5851() { return glowing; }
    public boolean method_16914() { return name != null; }
    public class_1937 method_73183() { return world; }

    public double method_5649(double a, double b, double c) {
        a -= x;
        b -= y;
        c -= z;
        return a * a + b * b + c * c;
    }

    /**
     * The tick delta is ignored here, so the current pitch and yaw are used; the game's entity
     * interpolates both by tickDelta.
     */
    public class_243 method_5828(float tickDelta) {
        return class_243.method_1030(pitch, yaw);
    }

    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    float eyeHeight() {
        return h * 0.85F;
    }

    public void ride(class_1297 v) {
        vehicle = v;
        v.passengers.add(this);
    }

    @Override
    public String toString() {
        return name != null ? name.getString() : getClass().getSimpleName() + "#" + id;
    }
}
