// Stand-in for Minecraft's SliderWidget (class_357): not the game; just enough for the mod to run.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    public void method_25347(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0D, Math.min(1.0D, value));
        if (old != field_22753) {
            method_25346();
            method_25344();
        }
    }
}
