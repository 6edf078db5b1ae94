// Stand-in for Minecraft's BlockEntityRenderState (class_11954), not the game.
package net.minecraft;

public class class_11954 {
    public class_2338 field_62673;
    public class_2591<?> field_62675;
}
