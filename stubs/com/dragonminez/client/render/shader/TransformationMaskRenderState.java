// Stand-in for DragonMineZ's com.dragonminez.client.render.shader.TransformationMaskRenderState (plain; no game logic).
package com.dragonminez.client.render.shader;

public class TransformationMaskRenderState {
    private static com.mojang.blaze3d.pipeline.TextureTarget currentTargets;

    public static void setCurrentTargets(com.mojang.blaze3d.pipeline.TextureTarget targets) { currentTargets = targets; }
}
