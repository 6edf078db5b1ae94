// Stand-in for Minecraft's ChunkRendererRegionBuilder (class_6850), not the game.
package net.minecraft;

public class class_6850 {
}
