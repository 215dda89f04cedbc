package com.brarato.yggdrasilremake.client.zenkai.transform;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * Cena Hakaishin Ruptura (variante 38). Na troca: estalo, clarão, tremor e soco de FOV; o filtro
 * puxa a imagem para o roxo hakaishin depois dela. Olhos, overlay e aura dos atores ficam como o
 * jogo os desenha (os ganchos devolvem "sem mudança"), e a cena não tem luzes nem palco próprios.
 */
public final class TransformCinemaDaimaRuptura {

    private TransformCinemaDaimaRuptura() {}

    public static boolean ativo() {
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 38;
    }

    private static float troca() {
        return TransformCinemaSuperforms.troca();
    }

    // ===================== câmera =====================

    static void tremor(ViewportEvent.ComputeCameraAngles e) {
        if (!ativo()) return;
        float t = TransformCinemaArcos.tempoCena();
        float f = TransformCinemaSuperforms.soco(t, troca(), 1.0f);
        if (f <= 0f) return;
        e.setYaw(e.getYaw() + f * 1.3f * (float) Math.sin(t * 63.0));
        e.setPitch(e.getPitch() - f * 1.0f * (float) Math.sin(t * 51.0 + 0.7));
        e.setRoll(e.getRoll() + f * 0.8f * (float) Math.sin(t * 41.0 + 2.1));
    }

    static float fovExtra(float t) {
        return 7f * TransformCinemaSuperforms.soco(t, troca(), 0.6f);
    }

    // ===================== atores =====================

    /** Sem tinta própria. */
    static float[] tintaDoAtor() {
        return null;
    }

    /** Cor do olho do ator A no canal pedido; null mantém a do jogo. */
    public static float[] olhoDoA(AbstractClientPlayer p, float[] original, int canal) {
        return null;
    }

    /** Overlay do ator B; devolve o original (sem mudança). */
    public static int overlayDoB(AbstractClientPlayer p, int original) {
        return original;
    }

    /** Cor e alfa da aura do clone; null mantém as camadas do jogo. */
    public static float[] auraDoClone(Player p) {
        return null;
    }

    // ===================== mundo, pós, sons, tela =====================

    /** A cena não tem shader de palco próprio. */
    static void registrar(RegisterShadersEvent e) {
    }

    /** Sem luzes próprias. */
    static void luzes(RenderLevelStageEvent e) {
    }

    /** Sem efeitos de mundo próprios. */
    static void efeitos(RenderLevelStageEvent e) {
    }

    /** Parâmetros do filtro: normal antes da troca, puxado ao roxo hakaishin depois. */
    static float[] filtro(float t) {
        float[] p = new float[27];
        float x = Math.max(0f, Math.min(1f, (t - troca()) / 1.2f));
        float k = x * x * (3f - 2f * x);
        p[0] = 1f - 0.05f * k; p[1] = 1f - 0.18f * k; p[2] = 1f; p[3] = 0.2f * k;
        p[8] = 0.25f + 3.5f * TransformCinemaSuperforms.soco(t, troca(), 0.45f);
        p[9] = 0.15f + 0.15f * k;
        return p;
    }

    static void eventos(float t, float a) {
        float tr = troca();
        if (t >= tr && a < tr) TransformCinemaAudio.efeito(SoundEvents.f_11913_, 0.7f, 0.55f);
    }

    /** Clarão na troca, sumindo em 0.35 s. */
    static void tela(GuiGraphics g, int w, int h, float t) {
        float c = TransformCinemaSuperforms.soco(t, troca(), 0.35f);
        if (c <= 0.003f) return;
        g.m_280509_(0, 0, w, h, ((int) (Math.min(1f, c) * 255f) << 24) | 0xF6D6FF);
    }
}
