// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZHairLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZHairLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZHairLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public void renderHair(T a0, net.minecraft.client.renderer.MultiBufferSource a1, float a2, int a3, int a4) { }

}
