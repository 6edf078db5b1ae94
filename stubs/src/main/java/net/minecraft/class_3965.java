// Stand-in for Minecraft's BlockHitResult (class_3965), not the game.
package net.minecraft;

public class class_3965 extends class_239 {
    final class_2338 pos;

    public class_3965(class_240 type, class_2338 pos) {
        super(type);
        this.pos = pos;
    }

    public class_2338 method_17777() {
        return pos;
    }
}
