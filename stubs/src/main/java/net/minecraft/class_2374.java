// Stand-in for Minecraft's Position (class_2374), not the game.
package net.minecraft;

public interface class_2374 {
    double x();
    double y();
    double z();
}
