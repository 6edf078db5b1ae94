// Stand-in for Minecraft's GameOptions (class_315), not the game.
package net.minecraft;

public class class_315 {
    final class_7172<class_4066> particles = new class_7172<>(class_4066.ALL);
    final class_7172<Integer> viewDistance = new class_7172<>(12);
    public int maxFps; // 0: unlimited

    public class_7172<class_4066> method_42475() {
        return particles;
    }

    public class_7172<Integer> method_42503() {
        return viewDistance;
    }
}
