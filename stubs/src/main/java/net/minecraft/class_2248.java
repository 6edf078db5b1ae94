// Stand-in for Minecraft's Block (class_2248), not the game; also holds the few blocks of the stand-in world.
package net.minecraft;

public class class_2248 {
    public static final class_2248 AIR = new class_2248("air", false, false, null),
        STONE = new class_2248("stone", true, false, null),
        WATER = new class_2248("water", false, true, null),
        LAVA = new class_2248("lava", false, true, class_2398.LAVA),
        TORCH = new class_2248("torch", false, false, class_2398.FLAME),
        FIRE = new class_2248("fire", false, false, class_2398.SMOKE);

    public final boolean solid, fluid;
    public final class_2400 ambient;
    /**
     * Each block has this one state here; the game's blocks can have many.
     */
    public final class_2680 state = new class_2680(this);

    public class_2248(String id, boolean solid, boolean fluid, class_2400 ambient) {
        this.solid = solid;
        this.fluid = fluid;
        this.ambient = ambient;
        class_7923.field_41175.add(new class_2960("minecraft", id), this);
    }
}
