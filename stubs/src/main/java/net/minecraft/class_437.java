// Stand-in for Minecraft's Screen (class_437): not the game; just enough for the mod to run.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    protected void method_25426() {
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    public List<class_364> method_25396() {
        return children;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Draws each drawable child and no background, while the game draws its background first.
        for (class_364 child : children) {
            if (child instanceof class_4068 d) {
                d.method_25394(context, mouseX, mouseY, deltaTicks);
            }
        }
    }
}
