package com.brarato.yggdrasilremake.client.zenkai.aura.anjo;

import com.dragonminez.mixin.client.CompositeRenderTypeAccessor;
import com.dragonminez.mixin.client.CompositeStateAccessor;
import com.dragonminez.mixin.client.TextureStateShardInvoker;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Tipo de renderização da máscara da silhueta.
 *
 * Reaproveita a textura do tipo original e escreve no alvo separado da silhueta.
 */
public abstract class TiposAura extends RenderType {

    /**
     * Never instantiated. Extending RenderType lets the static code here use its protected shards
     * and factory.
     */
    private TiposAura(String nome, VertexFormat formato, VertexFormat.Mode modo,
                      int buffer, boolean migalha, boolean ordena, Runnable liga, Runnable desliga) {
        super(nome, formato, modo, buffer, migalha, ordena, liga, desliga);
    }

    /** Saída no alvo da silhueta em vez da tela. */
    private static final RenderStateShard.OutputStateShard ALVO = new RenderStateShard.OutputStateShard(
            "zenkaismp_silhueta_anjo",
            AlvoSilhueta::ligarEscrita,
            AlvoSilhueta::voltarParaTela);

    /** Shader da máscara da silhueta. */
    private static final RenderStateShard.ShaderStateShard SHADER =
            new RenderStateShard.ShaderStateShard(ShadersAura::mascara);

    /**
     * One type per texture, built on first use. Entries are never removed.
     */
    private static final Map<ResourceLocation, RenderType> CACHE = new HashMap<>();

    /**
     * Tipo de silhueta com a mesma textura do tipo original; null sem o shader da
     * máscara ou sem textura conhecida.
     */
    @Nullable
    public static RenderType silhueta(@Nullable RenderType original) {
        // Checked before the cache, so nothing is built or cached while the mask shader is
        // missing.
        if (ShadersAura.mascara() == null) return null;
        ResourceLocation textura = texturaDe(original);
        if (textura == null) return null;
        return CACHE.computeIfAbsent(textura, TiposAura::construir);
    }

    private static RenderType construir(ResourceLocation textura) {
        // All entries share one name; the cache key is what tells them apart.
        return RenderType.m_173215_("zenkaismp_silhueta_anjo",
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 512, true, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(textura, false, false))
                        .m_110685_(RenderType.f_110134_)
                        .m_110661_(RenderType.f_110110_)
                        .m_110663_(RenderType.f_110113_)
                        .m_110671_(RenderType.f_110153_)
                        .m_110677_(RenderType.f_110155_)
                        .m_110687_(RenderType.f_110115_)
                        .m_110675_(ALVO)
                        .m_110691_(false));
    }

    /** Textura do tipo original, lida pelos acessores de mixin; null se não houver. */
    @Nullable
    private static ResourceLocation texturaDe(@Nullable RenderType tipo) {
        // Only composite types expose a state. Any other type, or one with no cutout texture, gets
        // no silhouette.
        if (tipo instanceof CompositeRenderTypeAccessor acesso) {
            RenderType.CompositeState estado = acesso.dmz$state();
            if (estado == null) return null;
            RenderStateShard.EmptyTextureStateShard shard =
                    ((CompositeStateAccessor) (Object) estado).dmz$textureState();
            return shard == null ? null : ((TextureStateShardInvoker) shard).dmz$cutoutTexture().orElse(null);
        }
        return null;
    }
}
