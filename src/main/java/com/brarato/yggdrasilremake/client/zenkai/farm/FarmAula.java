package com.brarato.yggdrasilremake.client.zenkai.farm;

import com.brarato.yggdrasilremake.client.zenkai.gui.FarmAulaScreen;
import com.brarato.yggdrasilremake.client.zenkai.hud.ZenkaiTutorialHud;

import net.minecraft.client.Minecraft;

/**
 * Aula do farm AFK: na etapa {@code orb_e_tp} do tutorial, abre uma vez a
 * {@link FarmAulaScreen} explicando que farmar AFK é permitido e como ligar o AUTOCLICK.
 */
public final class FarmAula {

    private FarmAula() {}

    /** Etapa do tutorial em que a aula aparece. */
    private static final String ETAPA = "orb_e_tp";

    /** O jogador já fechou a aula nesta sessão do jogo. */
    private static boolean vista;

    /** A aula ainda deve aparecer: etapa certa e ainda não fechada. */
    public static boolean pendente() {
        return !vista && ETAPA.equals(ZenkaiTutorialHud.stageId());
    }

    /** Chamado no fim de cada tick do cliente; abre a aula quando não há outra tela. */
    public static void tick() {
        if (!pendente()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) return;
        String tecla = ZenkaiTutorialHud.teclaDoSimbolo("AUTOCLICK");
        mc.m_91152_(new FarmAulaScreen(tecla, ok -> vista = true));
    }
}
