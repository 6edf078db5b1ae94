// Stand-in for Minecraft's EntityRenderer (class_897), not the game.
package net.minecraft;

public class class_897 {
    public void render(class_1297 e, class_243 cam, class_11659 q, class_12075 c) {
        class_10017 s = new class_10017();
        s.field_53325 = e.x;
        s.field_53326 = e.y;
        s.field_53327 = e.z;
        s.field_53330 = e.h;
        s.field_53332 = e.method_5649(cam.field_1352, cam.field_1351, cam.field_1350);
        // Every named entity nearby is labelled; the game also checks name visibility.
        s.field_53337 = s.field_53332 < 64 * 64 ? e.name : null;
        q.submitEntity(s);
        if (s.field_53337 != null) {
            class_310.count("labels.offered");
            method_3926(s, new class_4587(), q, c);
        }
    }

    public void method_3926(class_10017 s, class_4587 matrices, class_11659 q, class_12075 c) {
        q.submitLabel(s, s.field_53337);
    }
}
