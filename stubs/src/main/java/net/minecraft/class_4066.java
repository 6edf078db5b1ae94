// Stand-in for Minecraft's ParticlesMode (class_4066), not the game.
package net.minecraft;

public enum class_4066 { ALL, DECREASED, field_18199 }
