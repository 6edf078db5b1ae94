// Stand-in for Minecraft's ParticleTypes (class_2398), not the game.
package net.minecraft;

public final class class_2398 {
    /**
     * Here BLOCK lacks the game's block state argument.
     */
    public static final class_2400 field_11242 = new class_2400("rain"), field_11202 = new class_2400("splash"),
        field_28013 = new class_2400("dripping_dripstone_water"), field_11251 = new class_2400("falling_water"),
        field_46911 = new class_2400("dripping_water"), FLAME = new class_2400("flame"), LAVA = new class_2400("lava"),
        SMOKE = new class_2400("smoke"), BLOCK = new class_2400("block");
}
