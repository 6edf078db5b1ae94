// Stand-in for Minecraft's WeatherRenderState (class_12077), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_12077 {
    public final List<int[]> columns = new ArrayList<>();
}
