// Stand-in for Minecraft's Formatting (class_124): not the game; just enough for the mod to run.
package net.minecraft;

public enum class_124 {
    field_1080(0xAAAAAA);

    final int rgb;

    class_124(int rgb) {
        this.rgb = rgb;
    }
}
