// Stand-in for DragonMineZ's com.dragonminez.client.util.BoneVisibilityHandler (plain; no game logic).
package com.dragonminez.client.util;

public class BoneVisibilityHandler {
    public static void updateVisibility(software.bernie.geckolib.cache.object.BakedGeoModel a0, net.minecraft.client.player.AbstractClientPlayer a1, software.bernie.geckolib.renderer.layer.GeoRenderLayer<?> a2) { }

}
