// Stand-in for Minecraft's VertexConsumer (class_4588), not the game.
package net.minecraft;

public interface class_4588 {
    void vertex(float x, float y, float z);
}
