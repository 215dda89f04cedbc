/*
 * Builds and caches the render types for the tablet screen and a face-light layer, and holds the
 * shaders they use. registerShaders fills the three shader fields when Forge raises its shader
 * registration event. The shader shards read those fields through suppliers, so the types can be
 * created early but only draw with a real shader after registration. Each factory keeps one
 * RenderType per texture.
 */
package com.brarato.yggdrasilremake.client.zenkai.esc;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

/**
 * Extends RenderType to reach its protected factory and state shards; the private constructor is
 * not called here.
 */
public final class EscTabletRenderTypes extends RenderType {
    private static final Map<ResourceLocation, RenderType> CACHE = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> LIGHT_CACHE = new HashMap<>();
    private static ShaderInstance screenShader;
    private static ShaderInstance localLightShader;
    private static ShaderInstance lightCompositeShader;

    private static final RenderStateShard.ShaderStateShard SCREEN_SHADER =
            new RenderStateShard.ShaderStateShard(() -> screenShader);
    private static final RenderStateShard.ShaderStateShard LOCAL_LIGHT_SHADER =
            new RenderStateShard.ShaderStateShard(() -> localLightShader);
    /**
     * Under GL_MAX the blend factors are not applied, so each channel keeps the larger of the
     * incoming and stored values. The clear step puts back the add equation and the default
     * function for the render types drawn after it.
     */
    private static final RenderStateShard.TransparencyStateShard LOCAL_LIGHT_BLEND =
            new RenderStateShard.TransparencyStateShard(
            "zenkai_esc_face_light",
            () -> {
                RenderSystem.enableBlend();
                // GL_MAX
                RenderSystem.blendEquation(32776);
                RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE,
                        GlStateManager.DestFactor.ONE, GlStateManager.SourceFactor.ZERO,
                        GlStateManager.DestFactor.ONE);
            },
            () -> {
                // GL_FUNC_ADD
                RenderSystem.blendEquation(32774);
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });

    private EscTabletRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
            int buffer, boolean crumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, sortOnUpload, setup, clear);
    }

    /**
     * Every texture shares one type name. computeIfAbsent makes repeated calls for the same
     * texture return the same object.
     */
    public static RenderType screen(ResourceLocation texture) {
        return CACHE.computeIfAbsent(texture, key -> m_173215_("zenkai_esc_tablet_unlit",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.m_110628_().m_173292_(SCREEN_SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(key, false, false))
                        .m_110685_(f_110139_).m_110663_(f_110113_)
                        .m_110687_(f_110114_).m_110661_(f_110110_).m_110691_(false)));
    }

    // Combina a luz da face pelo maior valor por canal, sem pós-processo.
    public static RenderType localLight(ResourceLocation texture) {
        // Differs from screen() in its shader, its blend shard and the shard passed to m_110687_.
        return LIGHT_CACHE.computeIfAbsent(texture, key -> m_173215_("zenkai_esc_tablet_face_light",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.m_110628_().m_173292_(LOCAL_LIGHT_SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(key, false, false))
                        .m_110685_(LOCAL_LIGHT_BLEND).m_110663_(f_110113_)
                        .m_110687_(f_110115_).m_110661_(f_110110_).m_110691_(false)));
    }

    /**
     * Null until registerShaders has run.
     */
    static ShaderInstance lightCompositeShader() { return lightCompositeShader; }

    /**
     * Each callback stores the loaded shader in its field. The composite shader uses a different
     * vertex format from the other two. An IOException while loading propagates to the caller.
     */
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("zenkaiextra", "esc_tablet_screen"),
                DefaultVertexFormat.f_85812_), shader -> screenShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("zenkaiextra", "esc_tablet_local_light"),
                DefaultVertexFormat.f_85812_), shader -> localLightShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("zenkaiextra", "esc_tablet_light_composite"),
                DefaultVertexFormat.f_85817_), shader -> lightCompositeShader = shader);
    }
}
