// Stand-in for Minecraft's ItemEntity (class_1542), not the game.
package net.minecraft;

public class class_1542 extends class_1297 {
    public boolean glint;

    public class_1542(class_1937 world, double x, double y, double z) {
        super(world, x, y, z, 0.25F, 0.25F);
    }
}
