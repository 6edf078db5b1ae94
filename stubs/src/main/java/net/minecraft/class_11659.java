// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659), not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Only records what is submitted; the game's queue batches submissions for drawing.
 */
public interface class_11659 {
    void submitEntity(class_10017 state);

    void submitBlockEntity(class_11954 state);

    void submitLabel(class_10017 state, class_2561 text);

    // Keeps what was submitted
    final class Impl implements class_11659 {
        public final List<class_10017> entities = new ArrayList<>();
        public final List<class_11954> blockEntities = new ArrayList<>();
        public final List<String> labels = new ArrayList<>();

        public void submitEntity(class_10017 s) { entities.add(s); }
        public void submitBlockEntity(class_11954 s) { blockEntities.add(s); }
        public void submitLabel(class_10017 s, class_2561 t) { labels.add(t.getString()); }
    }
}
