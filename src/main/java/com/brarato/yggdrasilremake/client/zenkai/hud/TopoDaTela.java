package com.brarato.yggdrasilremake.client.zenkai.hud;

import com.brarato.yggdrasilremake.mixin.client.bossbar.BossOverlayAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;

/**
 * Avisa se alguma boss-bar vanilla está ativa, pra outros painéis evitarem colidir com ela
 * no topo da tela.
 */
public final class TopoDaTela {

    private TopoDaTela() {}

    /** true se o overlay de boss-bars tem algum evento registrado. Lê o mapa de eventos do
     *  overlay via accessor ({@link BossOverlayAccessor}); qualquer falha conta como livre. */
    public static boolean ocupadoPorBossBar() {
        Minecraft mc = Minecraft.m_91087_();
        // Before the GUI exists there is nothing to collide with, so this returns false.
        if (mc.f_91065_ == null) return false;
        BossHealthOverlay overlay = mc.f_91065_.m_93090_();
        if (overlay == null) return false;
        try {
            // The cast only works when the accessor is applied. A ClassCastException or any other
            // error reads as no boss bar.
            return !((BossOverlayAccessor) overlay).zenkai$events().isEmpty();
        } catch (Throwable t) {
            return false;
        }
    }

    /** y logo abaixo da última boss-bar vanilla (0 se não há nenhuma). O overlay desenha a primeira
     *  barra em y=12 e desce 19 px (10 + altura da fonte) por barra; a barra tem 5 px. */
    public static int fimDasBossBars() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91065_ == null || mc.f_91065_.m_93090_() == null) return 0;
        try {
            int n = ((BossOverlayAccessor) mc.f_91065_.m_93090_()).zenkai$events().size();
            return n == 0 ? 0 : 12 + 19 * (n - 1) + 5;
        } catch (Throwable t) {
            return 0;
        }
    }
}
