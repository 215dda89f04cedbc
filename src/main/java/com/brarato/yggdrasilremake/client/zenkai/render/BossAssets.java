package com.brarato.yggdrasilremake.client.zenkai.render;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;

/**
 * Confere no client se os arquivos de um boss/NPC existem antes de trocar o geo, a textura ou a
 * animação do DMZ pelos próprios. Sem o arquivo, quem chama fica com o padrão do DMZ e avisa uma
 * vez no log ({@link #warnOnce}).
 */
public final class BossAssets {

    private BossAssets() {}

    /** Texturas já encontradas no ResourceManager (só a resposta positiva fica guardada). */
    private static final Map<ResourceLocation, Boolean> TEXTURAS = new ConcurrentHashMap<>();
    private static final Set<String> AVISADOS = ConcurrentHashMap.newKeySet();

    /** O geo está no cache de modelos do GeckoLib (existe e foi lido sem erro). */
    public static boolean modelExists(ResourceLocation rl) {
        return rl != null && GeckoLibCache.getBakedModels().containsKey(rl);
    }

    /** A textura existe em algum pacote carregado. */
    public static boolean textureExists(ResourceLocation rl) {
        if (rl == null) return false;
        return TEXTURAS.computeIfAbsent(rl, k -> {
            var rm = Minecraft.m_91087_().m_91098_();
            return rm != null && rm.m_213713_(k).isPresent() ? Boolean.TRUE : null;
        }) != null;
    }

    /** A animação está no cache de animações do GeckoLib. */
    public static boolean animationBaked(ResourceLocation rl) {
        return rl != null && GeckoLibCache.getBakedAnimations().containsKey(rl);
    }

    /** Loga {@code msg} só na primeira vez de cada {@code chave}. */
    public static void warnOnce(String chave, String msg) {
        if (AVISADOS.add(chave)) ZenkaiCore.LOGGER.warn(msg);
    }
}
