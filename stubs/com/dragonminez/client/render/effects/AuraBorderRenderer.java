// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.AuraBorderRenderer (holds the bloom redraw hook).
package com.dragonminez.client.render.effects;

public class AuraBorderRenderer {
    public interface BloomRedraw {
        boolean begin(com.mojang.blaze3d.pipeline.RenderTarget main);

        void end();
    }

    private static BloomRedraw bloomRedraw;

    public static void setBloomRedraw(BloomRedraw redraw) { bloomRedraw = redraw; }
}
