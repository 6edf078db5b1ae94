// Stand-in for Minecraft's Drawable (class_4068): not the game; just enough for the mod to run.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks);
}
