// Stand-in for Minecraft's VertexConsumerProvider (class_4597), not the game.
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    // Counts the vertices written to each layer as "vertices.<layer>"
    static class_4597 counting() {
        return l -> (x, y, z) -> class_310.count("vertices." + l.name);
    }
}
