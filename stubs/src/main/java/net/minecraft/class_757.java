// Stand-in for Minecraft's GameRenderer (class_757), not the game.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_757 {
    final class_310 client;
    final class_4184 camera = new class_4184();
    // What the last frame drew on screen (HUD, then the open screen)
    public class_332 context = new class_332();

    class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() { return camera; }
    public class_310 method_35772() { return client; }

    public void method_3192(class_9779 t, boolean tick) {
        class_332 c = new class_332();
        context = c;
        class_1297 e = client.method_1560();
        if (client.field_1687 != null && e != null) {
            camera.update(e);
            client.worldRenderer.render(camera, e);
            HudRenderCallback.EVENT.invoker().onHudRender(c, t);
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25394(c, 0, 0, t.getTickProgress(false));
        }
    }
}
