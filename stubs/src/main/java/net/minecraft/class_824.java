// Stand-in for Minecraft's BlockEntityRenderDispatcher (class_824), not the game.
package net.minecraft;

public class class_824 {
    private class_243 field_63069;

    public void configure(class_243 cameraPos) {
        field_63069 = cameraPos;
    }

    // Block entities within 64 blocks of the camera are submitted
    public <S extends class_11954> void method_3555(S s, class_4587 matrices, class_11659 q, class_12075 c) {
        if (s.field_62673.method_19770(field_63069) < 64 * 64) {
            q.submitBlockEntity(s);
        }
    }
}
