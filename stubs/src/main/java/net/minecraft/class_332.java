// Stand-in for Minecraft's DrawContext (class_332): not the game; it records what is drawn instead of drawing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<int[]> fills = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    public final List<int[]> textPositions = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - renderer.getWidth(text.getString()) / 2, y, color);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        String s = text.getString();
        if (text instanceof class_5250 m && m.format != null) {
            color = color & 0xFF000000 | m.format.rgb;
        }
        texts.add(s);
        textPositions.add(new int[] {x, y, color});
        return x + renderer.getWidth(s);
    }
}
