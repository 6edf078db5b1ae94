// Stand-in for Minecraft's ParticleType (class_2396), not the game.
package net.minecraft;

public class class_2396 {
    public final String id;

    public class_2396(String id) {
        this.id = id;
    }
}
