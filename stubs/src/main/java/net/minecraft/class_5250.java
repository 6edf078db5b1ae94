// Stand-in for Minecraft's MutableText (class_5250): not the game; just enough for the mod to run.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;
    class_124 format;

    class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 format) {
        this.format = format;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
