// Stand-in for Minecraft's Particle (class_703), not the game.
package net.minecraft;

public class class_703 {
    public final class_2396 type;
    public double x, y, z;
    final double vx, vy, vz;
    /**
     * Fixed at 20 here; the game randomizes lifetimes.
     */
    public int age, maxAge = 20;

    public class_703(class_2396 type, double x, double y, double z, double vx, double vy, double vz) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
    }

    boolean tick() {
        x += vx;
        y += vy;
        z += vz;
        return ++age >= maxAge;
    }
}
