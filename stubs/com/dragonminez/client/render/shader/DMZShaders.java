// Stand-in for DragonMineZ's com.dragonminez.client.render.shader.DMZShaders (plain; no game logic).
package com.dragonminez.client.render.shader;

public class DMZShaders {
    public static net.minecraft.client.renderer.ShaderInstance auraShader;
    public static net.minecraft.client.renderer.ShaderInstance auraSmooth3DShader;
    public static net.minecraft.client.renderer.ShaderInstance ki3dShader;
    public static net.minecraft.client.renderer.ShaderInstance lightningShader;

}
