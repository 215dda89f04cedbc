// Stand-in for DragonMineZ's com.dragonminez.client.render.shader.TransformationPostShaderManager (plain; no game logic).
package com.dragonminez.client.render.shader;

public class TransformationPostShaderManager {
    /** The outline uniforms of the current pass (read and set reflectively by the add-on). */
    private record ShaderUniformState(float r, float g, float b, float r2, float g2, float b2, float outlineThickness) { }

    private static ShaderUniformState activeUniformState;
    public static com.dragonminez.common.config.FormConfig.FormData.OutlineShaderConfig resolveActiveShaderConfig(net.minecraft.world.entity.player.Player a0) {
        com.dragonminez.common.stats.StatsData d = com.dragonminez.common.stats.StatsProvider.get(com.dragonminez.common.stats.StatsCapability.INSTANCE, a0).orElse(null);
        com.dragonminez.common.config.FormConfig.FormData f = d == null ? null : d.getCharacter().getActiveFormData();
        return f == null ? null : f.getOutlineShader();
    }
    private static final TransformationMaskBufferSource MASK_BUFFER_SOURCE = new TransformationMaskBufferSource();
    public static TransformationMaskBufferSource getMaskBufferSource() { return MASK_BUFFER_SOURCE; }
    public static boolean isShaderpackMainPass() { return false; }
    public static void reset() { ACTIVE_MASK_PLAYERS.clear(); activeUniformState = null; }
    public static java.util.Set<java.util.UUID> ACTIVE_MASK_PLAYERS = new java.util.HashSet<>();
    public static void updateTrackedPlayers(net.minecraft.client.Minecraft a0) { }
    public static net.minecraft.resources.ResourceLocation TRANSFORMATION_EFFECT;
    public static net.minecraft.client.renderer.PostChain shaderpackChain;
    public static void processShaderpackOutline(float a0) { }

}
