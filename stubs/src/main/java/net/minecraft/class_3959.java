// Stand-in for Minecraft's RaycastContext (class_3959), not the game.
package net.minecraft;

public class class_3959 {
    final class_243 start, end;
    final class_3960 shape;
    final class_242 fluid;

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        // The entity is dropped in this stub; the game builds its shape context from that entity.
        this(start, end, shape, fluid, class_3726.method_16194());
    }

    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_3726 context) {
        this.start = start;
        this.end = end;
        this.shape = shape;
        this.fluid = fluid;
    }

    boolean hits(class_2680 s) {
        class_2248 b = s.method_26204();
        return b.solid || b.fluid && fluid == class_242.ANY || shape == class_3960.OUTLINE && !b.fluid && b != class_2248.AIR;
    }

    public enum class_3960 { field_17558, OUTLINE }

    public enum class_242 { field_1348, ANY }
}
