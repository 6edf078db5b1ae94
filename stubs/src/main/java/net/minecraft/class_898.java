// Stand-in for Minecraft's EntityRenderDispatcher (class_898), not the game.
package net.minecraft;

public class class_898 {
    public class_4184 field_4686;
    final class_897 renderer = new class_897();

    public <E extends class_1297> boolean method_3950(E e, class_4604 f, double x, double y, double z) {
        return f.method_23093(e.method_5829());
    }
}
