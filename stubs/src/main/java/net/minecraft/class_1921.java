// Stand-in for Minecraft's RenderLayer (class_1921), not the game.
package net.minecraft;

public class class_1921 {
    public static final class_1921 SOLID = new class_1921("solid"), GLINT = new class_1921("glint"), WEATHER = new class_1921("weather");
    public final String name;

    public class_1921(String name) {
        this.name = name;
    }
}
