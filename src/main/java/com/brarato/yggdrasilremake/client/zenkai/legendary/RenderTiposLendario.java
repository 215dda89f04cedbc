/*
 * Builds four static render types for textured quad effects, all through tipo so they share one
 * vertex format, quad mode, 65536 buffer size, upload sorting and composite state. They differ
 * only in name, texture and transparency shard, pairing each of the two textures with each of two
 * blend modes.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class RenderTiposLendario extends RenderType {

    /**
     * Private and never called here, so the class only holds its static render types.
     */
    private RenderTiposLendario(String nome, VertexFormat formato, VertexFormat.Mode modo,
                                int tamanho, boolean affectsCrumbling, boolean sortOnUpload,
                                Runnable antes, Runnable depois) {
        super(nome, formato, modo, tamanho, affectsCrumbling, sortOnUpload, antes, depois);
    }

    public static final ResourceLocation ATLAS =
            new ResourceLocation("zenkaismp", "textures/lendario/efeitos.png");

    public static final ResourceLocation FAIXA =
            new ResourceLocation("zenkaismp", "textures/lendario/faixa.png");

    // Additive blending: SRC_ALPHA, ONE
    private static final RenderStateShard.TransparencyStateShard ADITIVO = new RenderStateShard.TransparencyStateShard(
            "zenkai_lendario_aditivo",
            () -> {
                // Adds the source color, weighted by its alpha, to what is already drawn, so
                // overlapping glows can only brighten.
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(
                        com.mojang.blaze3d.platform.GlStateManager.SourceFactor.SRC_ALPHA,
                        com.mojang.blaze3d.platform.GlStateManager.DestFactor.ONE);
            },
            () -> {
                // Restores the default blend function and turns blending off, so later draws don't
                // inherit the additive mode.
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            });

    /**
     * The texture shard is made with blur on and mipmaps off; only the transparency shard varies
     * between callers.
     */
    private static RenderType tipo(String nome, ResourceLocation tex, RenderStateShard.TransparencyStateShard mistura) {
        return RenderType.m_173215_(nome, DefaultVertexFormat.f_85818_, VertexFormat.Mode.QUADS, 65536,
                false, true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173101_)
                        .m_173290_(new RenderStateShard.TextureStateShard(tex, true, false))
                        .m_110685_(mistura)
                        .m_110661_(f_110110_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110691_(false));
    }

    /**
     * The ENERGIA types use the inherited f_110139_ shard and the BRILHO types use ADITIVO.
     */
    public static final RenderType ENERGIA = tipo("zenkai_lendario_energia", ATLAS, f_110139_);

    public static final RenderType BRILHO = tipo("zenkai_lendario_brilho", ATLAS, ADITIVO);

    public static final RenderType PILAR_ENERGIA = tipo("zenkai_lendario_pilar_energia", FAIXA, f_110139_);

    public static final RenderType PILAR_BRILHO = tipo("zenkai_lendario_pilar_brilho", FAIXA, ADITIVO);
}
