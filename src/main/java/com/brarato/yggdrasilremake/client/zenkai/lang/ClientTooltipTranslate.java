package com.brarato.yggdrasilremake.client.zenkai.lang;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Traduz as linhas dos tooltips de itens pelo mesmo fluxo das outras superfícies
 * ({@link ClientLang#translateLine}). As linhas já traduzidas ficam em cache; trocar de idioma
 * ou receber um dicionário novo limpa o cache ({@link #clearCache()}).
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientTooltipTranslate {

    private ClientTooltipTranslate() {}

    /** Teto do cache; passou disso, recomeça do zero. */
    private static final int MAX_CACHE = 4096;

    /** Linha original → linha traduzida (igual à original quando não há tradução). */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static void clearCache() {
        CACHE.clear();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(ItemTooltipEvent event) {
        if (!ClientLang.hasTranslation()) return;
        List<Component> linhas = event.getToolTip();
        for (int i = 0; i < linhas.size(); i++) {
            Component linha = linhas.get(i);
            String raw = linha.getString();
            if (raw.isEmpty()) continue;
            if (CACHE.size() > MAX_CACHE) CACHE.clear();
            String traduzida = CACHE.computeIfAbsent(raw, ClientLang::translateLine);
            // Sem mudança, a linha original fica (com estilo e irmãos intactos).
            if (!traduzida.equals(raw)) {
                linhas.set(i, Component.m_237113_(traduzida).m_6270_(linha.m_7383_()));
            }
        }
    }
}
