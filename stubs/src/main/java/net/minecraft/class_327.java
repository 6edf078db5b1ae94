// Stand-in for Minecraft's TextRenderer (class_327): not the game; every glyph is 6 pixels wide.
package net.minecraft;

public class class_327 {
    public int getWidth(String text) {
        return text.length() * 6;
    }
}
