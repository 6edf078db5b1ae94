// Stand-in for Minecraft's empty section render data (class_11516), not the game.
package net.minecraft;

public class class_11516 extends class_11517 {
    public static final class_11516 field_60935 = new class_11516();

    class_11516() {
        super(0);
    }
}
