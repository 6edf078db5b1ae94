// Stand-in for Minecraft's PlayerEntity (class_1657), not the game.
package net.minecraft;

public class class_1657 extends class_1297 {
    public class_1657(class_1937 world, double x, double y, double z) {
        super(world, x, y, z, 0.6F, 1.8F);
    }

    @Override
    float eyeHeight() {
        return 1.62F;
    }
}
