// Stand-in for DragonMineZ's com.dragonminez.client.render.util.ModRenderTypes (plain; no game logic).
package com.dragonminez.client.render.util;

public class ModRenderTypes {
    public static boolean hasTransformationMaskShader() { return false; }
    public static net.minecraft.client.renderer.RenderType skinOverlayCutout(net.minecraft.resources.ResourceLocation a0) { return null; }
    public static net.minecraft.client.renderer.RenderType skinOverlayTranslucent(net.minecraft.resources.ResourceLocation a0) { return null; }

}
