// Stand-in for Minecraft's Camera (class_4184), not the game.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    class_243 pos = new class_243(0, 0, 0);
    float yaw, pitch;
    boolean ready;

    public void update(class_1297 e) {
        // No tick-delta smoothing or third-person offset here, unlike the game.
        pos = e.method_33571();
        yaw = e.yaw;
        pitch = e.pitch;
        ready = true;
    }

    public class_243 method_71156() { return pos; }
    public float method_19329() { return pitch; }
    public float method_19330() { return yaw; }
    public boolean method_19332() { return ready; }

    public Quaternionf rotation() {
        return new Quaternionf().rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180), -pitch * ((float) Math.PI / 180), 0);
    }
}
