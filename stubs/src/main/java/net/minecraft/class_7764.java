// Stand-in for Minecraft's SpriteContents (class_7764), not the game. As in the game, its classes and fields carry
// intermediary names; those of the animation and of the animator's field for it are not in the names list, so
// class_7765 and field_40541 are placeholders for them.
package net.minecraft;

public class class_7764 {
    final class_2960 id;
    public final class_12298 animator;

    public class_7764(class_2960 id, int frames) {
        this.id = id;
        animator = new class_12298(new class_7765(this, frames));
    }

    public class_2960 method_45816() {
        return id;
    }

    // The sprite's animation: its frames and the contents it belongs to
    static class class_7765 {
        final class_7764 field_28469;
        final int frames;

        class_7765(class_7764 contents, int frames) {
            field_28469 = contents;
            this.frames = frames;
        }
    }

    // The sprite's animation state
    public static class class_12298 {
        final class_7765 field_40541;
        public int frame, ticks;

        class_12298(class_7765 animation) {
            field_40541 = animation;
        }

        public void method_76307() {
            ticks++;
            frame = (frame + 1) % field_40541.frames;
            class_310.count("sprites.ticked");
        }
    }
}
