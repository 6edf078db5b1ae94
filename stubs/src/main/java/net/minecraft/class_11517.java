// Stand-in for a built section's render data in Minecraft (class_11517), not the game.
package net.minecraft;

public class class_11517 {
    public final int blocks;

    public class_11517(int blocks) {
        this.blocks = blocks;
    }
}
