// Stand-in for Minecraft's Registry (class_2378), not the game.
package net.minecraft;

public interface class_2378<T> {
    class_2960 method_10221(T value);

    T add(class_2960 id, T value);
}
