// Stand-in for Minecraft's Frustum (class_4604), not the game: a view cone around the camera's direction.
package net.minecraft;

public class class_4604 {
    final class_243 pos, dir;
    final double half;

    // The cone holds the whole screen: 70 degree vertical field of view, window aspect 854 x 480
    public class_4604(class_4184 c) {
        pos = c.method_71156();
        dir = class_243.method_1030(c.method_19329(), c.method_19330());
        double a = 854 / 480.0;
        half = Math.atan(Math.tan(Math.toRadians(35)) * Math.sqrt(1 + a * a));
    }

    // Visible when the box's bounding sphere reaches into the cone
    public boolean method_23093(class_238 b) {
        double dx = (b.field_1323 + b.field_1320) / 2 - pos.field_1352;
        double dy = (b.field_1322 + b.field_1325) / 2 - pos.field_1351;
        double dz = (b.field_1321 + b.field_1324) / 2 - pos.field_1350;
        double w = b.field_1320 - b.field_1323, h = b.field_1325 - b.field_1322, l = b.field_1324 - b.field_1321;
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz), r = Math.sqrt(w * w + h * h + l * l) / 2;
        if (d <= r) {
            return true;
        }
        double cos = (dx * dir.field_1352 + dy * dir.field_1351 + dz * dir.field_1350) / d;
        return Math.acos(Math.max(-1, Math.min(1, cos))) <= half + Math.asin(r / d);
    }
}
