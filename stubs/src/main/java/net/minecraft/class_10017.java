// Stand-in for Minecraft's EntityRenderState (class_10017), not the game.
package net.minecraft;

public class class_10017 {
    public double field_53325, field_53326, field_53327, field_53332;
    public float field_53330;
    public class_2561 field_53337;
}
