// Stand-in for Minecraft's SpriteContents (class_7764), not the game.
package net.minecraft;

import net.minecraft.client.texture.SpriteContents;

public class class_7764 {
    final class_2960 id;
    public final class_12298 animator;

    public class_7764(class_2960 id, int frames) {
        this.id = id;
        animator = new class_12298(new SpriteContents.Animation(this, frames));
    }

    public class_2960 method_45816() {
        return id;
    }

    // The sprite's animation state
    public static class class_12298 {
        final SpriteContents.Animation animation;
        public int frame, ticks;

        class_12298(SpriteContents.Animation animation) {
            this.animation = animation;
        }

        public void method_76307() {
            ticks++;
            frame = (frame + 1) % animation.frames;
            class_310.count("sprites.ticked");
        }
    }
}
