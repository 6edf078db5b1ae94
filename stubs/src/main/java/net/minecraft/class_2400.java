// Stand-in for Minecraft's SimpleParticleType (class_2400), not the game.
package net.minecraft;

public class class_2400 extends class_2396 implements class_2394 {
    public class_2400(String id) {
        super(id);
    }

    public class_2396 method_10295() {
        return this;
    }
}
