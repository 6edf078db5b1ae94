// Stand-in for Minecraft's sprite animation (SpriteContents.Animation) under the names that
// SpriteAnimatorIntrospection looks up; not the game.
package net.minecraft.client.texture;

import net.minecraft.class_7764;

public class SpriteContents {
    public static class Animation {
        final class_7764 field_28469;
        public final int frames;

        public Animation(class_7764 contents, int frames) {
            field_28469 = contents;
            this.frames = frames;
        }
    }
}
