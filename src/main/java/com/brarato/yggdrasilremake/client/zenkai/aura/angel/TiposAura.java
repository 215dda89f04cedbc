/*
 * Builds and caches render types that redraw a model with the silhouette mask shader into the
 * AlvoSilhueta target, reusing the texture of the model's own render type. silhueta returns null
 * when the mask shader is not registered or no texture can be read from the given type. Otherwise
 * it returns one shared type per texture.
 */
package com.brarato.yggdrasilremake.client.zenkai.aura.angel;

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
 * The protected factory and the shard constants used below are reachable here because this class
 * extends RenderType.
 */
public abstract class TiposAura extends RenderType {
    private TiposAura(String nome, VertexFormat formato, VertexFormat.Mode modo, int buffer,
                      boolean migalha, boolean ordena, Runnable liga, Runnable desliga) {
        super(nome, formato, modo, buffer, migalha, ordena, liga, desliga);
    }


    /**
     * ligarEscrita runs when a silhouette type is set up and voltarParaTela when it is cleared, so
     * each batch drawn with these types goes to the silhouette target.
     */
    private static final RenderStateShard.OutputStateShard ALVO = new RenderStateShard.OutputStateShard(
            "zenkaismp_silhueta_angel", AlvoSilhueta::ligarEscrita, AlvoSilhueta::voltarParaTela);

    private static final RenderStateShard.ShaderStateShard SHADER =
    	    new RenderStateShard.ShaderStateShard(ShadersAura::mascara);

    /**
     * Keyed by texture, so each texture builds its RenderType once and later lookups return that
     * same instance.
     */
    private static final Map<ResourceLocation, RenderType> CACHE = new HashMap<>();

    @Nullable
    public static RenderType silhueta(@Nullable RenderType original) {
        if (ShadersAura.mascara() == null) {
            return null;
        }
        ResourceLocation textura = texturaDe(original);
        if (textura == null) {
            return null;
        }
        return CACHE.computeIfAbsent(textura, TiposAura::construir);
    }

    private static RenderType construir(ResourceLocation textura) {
        // Uses the same vertex format that ShadersAura registers the mask shader with, so vertices
        // match what the shader expects.
        return m_173215_("zenkaismp_silhueta_angel", DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 512, true, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(SHADER)
                        .m_173290_(new RenderStateShard.TextureStateShard(textura, false, false))
                        .m_110685_(f_110134_)
                        .m_110661_(f_110110_)
                        .m_110663_(f_110113_)
                        .m_110671_(f_110153_)
                        .m_110677_(f_110155_)
                        .m_110687_(f_110115_)
                        .m_110675_(ALVO)
                        .m_110691_(false));
    }

    @Nullable
    private static ResourceLocation texturaDe(@Nullable RenderType tipo) {
        // Only composite types expose a state. A null or any other type gives null, as does a
        // missing state, texture shard or texture location.
        if (!(tipo instanceof CompositeRenderTypeAccessor acesso)) {
            return null;
        }
        RenderType.CompositeState estado = acesso.dmz$state();
        if (estado == null) {
            return null;
        }
        RenderStateShard.EmptyTextureStateShard shard = ((CompositeStateAccessor) (Object) estado).dmz$textureState();
        if (shard == null) {
            return null;
        }
        return ((TextureStateShardInvoker) shard).dmz$cutoutTexture().orElse(null);
    }
}
