// Stand-in for DragonMineZ's com.dragonminez.client.render.layer.DMZPlayerArmorLayer (plain; no game logic).
package com.dragonminez.client.render.layer;

public class DMZPlayerArmorLayer<T extends net.minecraft.client.player.AbstractClientPlayer & software.bernie.geckolib.core.animatable.GeoAnimatable> extends software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> {
    public DMZPlayerArmorLayer(software.bernie.geckolib.renderer.GeoRenderer<T> renderer) {
        super(renderer);
    }

    public net.minecraft.world.item.ItemStack getArmorItemForBone(software.bernie.geckolib.cache.object.GeoBone a0, T a1) { return null; }

}
