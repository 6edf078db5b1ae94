// Stand-in for Minecraft's BlockEntityType (class_2591), not the game.
package net.minecraft;

public final class class_2591<T> {
    public static final class_2591<?> field_11890 = new class_2591<>("beacon"), field_11906 = new class_2591<>("end_portal"),
        field_11898 = new class_2591<>("end_gateway"), CHEST = new class_2591<>("chest");
    final String id;

    class_2591(String id) {
        this.id = id;
    }
}
