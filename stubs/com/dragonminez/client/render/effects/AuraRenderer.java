// Stand-in for DragonMineZ's com.dragonminez.client.render.effects.AuraRenderer (plain; no game logic).
package com.dragonminez.client.render.effects;

import java.util.ArrayList;
import java.util.List;

public class AuraRenderer {
    public static boolean useAura3D(net.minecraft.world.entity.player.Player a0) { return false; }
    public static void executeAuraShaderDraw(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.dragonminez.client.render.effects.AuraRenderer.AuraLayer a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.Minecraft a4, org.joml.Matrix4f a5, net.minecraft.world.phys.Vec3 a6, float a7, float a8, boolean a9) { }
    public static void executeSmoothDraw(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.dragonminez.client.render.effects.AuraRenderer.AuraLayer a2, com.mojang.blaze3d.vertex.PoseStack a3, org.joml.Matrix4f a4, float a5, boolean a6, boolean a7) { }
    public static void executeGodDraw(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.dragonminez.client.render.effects.AuraRenderer.AuraLayer a2, com.mojang.blaze3d.vertex.PoseStack a3, org.joml.Matrix4f a4, float a5, boolean a6, boolean a7) { }
    public static void executeAura3DDraw(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.dragonminez.client.render.effects.AuraRenderer.AuraLayer a2, com.mojang.blaze3d.vertex.PoseStack a3, org.joml.Matrix4f a4, float a5, boolean a6, boolean a7) { }
    public static void captureBloom(Runnable redraw) { }
    public static java.util.List<com.dragonminez.client.render.effects.AuraRenderer.AuraLayer> getAuraLayers(net.minecraft.world.entity.player.Player a0, com.dragonminez.common.stats.StatsData a1, float a2, boolean a3) { return new ArrayList<>(); }
    public static void renderSparksImpl(net.minecraft.world.entity.player.Player a0, org.joml.Matrix4f a1, com.mojang.blaze3d.vertex.PoseStack a2, org.joml.Matrix4f a3, float a4, boolean a5) { }
    public static float[] getAuraScale(net.minecraft.world.entity.player.Player a0, com.dragonminez.common.stats.StatsData a1) { return new float[]{1.0F, 1.0F, 1.0F}; }
    public static com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData prepareShaderAura(com.dragonminez.client.render.util.PlayerEffectQueue.AuraRenderEntry a0) { return null; }
    public static boolean renderShaderGhostAura(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.mojang.blaze3d.vertex.PoseStack a2, net.minecraft.client.Minecraft a3, float a4, org.joml.Matrix4f a5) { return false; }
    public static void renderShaderFirstPersonAura(net.minecraft.world.entity.player.Player a0, float a1, com.mojang.blaze3d.vertex.PoseStack a2, net.minecraft.client.Minecraft a3, org.joml.Matrix4f a4) { }
    public static void processThirdPersonAuras(boolean firstPerson) { }
    public static void processFirstPersonAuras() { }
    public static float[] getBodyScale(com.dragonminez.common.stats.StatsData a0) { return new float[]{1.0F, 1.0F, 1.0F}; }
    public static void drawShaderAura(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, java.util.List<com.dragonminez.client.render.effects.AuraRenderer.AuraLayer> a2, net.minecraft.world.phys.Vec3 a3, float a4, com.mojang.blaze3d.vertex.PoseStack a5, net.minecraft.client.Minecraft a6, org.joml.Matrix4f a7) { }
    public static boolean applyAxisBillboard(com.mojang.blaze3d.vertex.PoseStack a0, net.minecraft.client.Camera a1, net.minecraft.world.phys.Vec3 a2, net.minecraft.world.phys.Vec3 a3, float a4, double a5) { return false; }
    public static void applyAuraColors(net.minecraft.client.renderer.ShaderInstance a0, float[] a1) { }
    public static float auraPhase(net.minecraft.world.entity.player.Player a0, float a1) { return 0.0F; }
    public static void renderShaderPulseAura() { }
    public static void drawSinglePulseInstance(net.minecraft.world.entity.player.Player a0, com.dragonminez.client.render.effects.AuraRenderer.CachedAuraData a1, com.dragonminez.client.render.effects.AuraRenderer.AuraLayer a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.Minecraft a4, org.joml.Matrix4f a5, float a6, float a7, float a8) { }
    public static void renderGuiAura(net.minecraft.world.entity.player.Player a0, com.mojang.blaze3d.vertex.PoseStack a1, org.joml.Matrix4f a2, int a3, int a4, int a5, float a6) { }
    public static void processFusionFlashes(net.minecraft.client.Minecraft a0, long a1, float a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.renderer.MultiBufferSource.BufferSource a4) { }
    public static void renderFusionFlash(net.minecraft.world.entity.player.Player a0, float a1, float a2, com.mojang.blaze3d.vertex.PoseStack a3, net.minecraft.client.renderer.MultiBufferSource a4, int a5, int a6, int a7) { }

    public static net.minecraft.client.renderer.RenderType auraType(net.minecraft.resources.ResourceLocation texture) { return null; }
    public static void customSetup(net.minecraft.client.renderer.RenderType type, net.minecraft.resources.ResourceLocation texture, net.minecraft.client.renderer.ShaderInstance shader) { }
    public static void customClear(net.minecraft.client.renderer.RenderType type) { }
    public static void captureAuraBloom(com.mojang.blaze3d.vertex.VertexBuffer mesh, net.minecraft.resources.ResourceLocation texture, org.joml.Matrix4f pose, org.joml.Matrix4f projection, float[] color, float alpha, float speed) { }
    public static com.mojang.blaze3d.vertex.VertexBuffer getLightningMesh() { return null; }
    public static boolean hasBloomDraws() { return false; }
    public static void renderBloomDraws() { }

    public static class AuraLayer {
        public String type;
        public int layerId;
        public float[] color;
        public float alpha;
        public AuraStyle style;

        public AuraLayer(String type, int layerId, float[] color, float alpha) {
            this.type = type;
            this.layerId = layerId;
            this.color = color;
            this.alpha = alpha;
        }
    }
    public static class CachedAuraData {
    public boolean use3D;
    public float auraScaleX;
    public float auraScaleY;
    public float auraScaleZ;
    public float alphaProgress;
    public float growth;
    public float bodyScaleX;
    public float bodyScaleY;
    public float bodyScaleZ;

    }
}
