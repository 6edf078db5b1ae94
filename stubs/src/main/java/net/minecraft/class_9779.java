// Stand-in for Minecraft's RenderTickCounter (class_9779), not the game.
package net.minecraft;

public interface class_9779 {
    float getTickProgress(boolean ignoreFreeze);
}
