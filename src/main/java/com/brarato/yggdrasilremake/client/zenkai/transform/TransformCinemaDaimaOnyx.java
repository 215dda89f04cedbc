package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * Cena Daima Onyx (variante 34). Na troca: estalo, clarão branco, tremor e um soco de FOV; a
 * partir dela o ator ganha a aura Onyx (kakarot escura), que nasce em meio segundo. A cena não
 * tem palco nem casca próprios: o corpo desenha na fonte normal.
 */
public final class TransformCinemaDaimaOnyx {

    private TransformCinemaDaimaOnyx() {}

    /** Cor da aura Onyx (rgb 0..1). */
    public static final float[] COR_AURA = {0.16f, 0.13f, 0.22f};

    /** Tempo para a aura nascer depois da troca, em segundos. */
    private static final float NASCE_AURA = 0.5f;

    public static boolean ativo() {
        return TransformCinemaClient.ativa() && TransformCinemaClient.arcos()
                && TransformCinemaArcos.superforms()
                && TransformCinemaSuperforms.variante() == 34;
    }

    private static float troca() {
        return TransformCinemaSuperforms.troca();
    }

    // ===================== câmera =====================

    static float tremor(float t) {
        return TransformCinemaSuperforms.soco(t, troca(), 0.9f);
    }

    static void angulos(ViewportEvent.ComputeCameraAngles e) {
        float t = TransformCinemaArcos.tempoCena();
        float f = tremor(t);
        if (f <= 0f) return;
        e.setYaw(e.getYaw() + f * 1.2f * (float) Math.sin(t * 59.0));
        e.setPitch(e.getPitch() - f * 0.9f * (float) Math.sin(t * 47.0 + 1.1));
    }

    static float fovExtra(float t) {
        return 6f * TransformCinemaSuperforms.soco(t, troca(), 0.6f);
    }

    // ===================== ator =====================

    /** Sem tinta própria: o ator fica com as cores do jogo. */
    static float[] tintaDoAtor(float t) {
        return null;
    }

    /** O ator não é desenhado numa casca. */
    static boolean casca(float tempo) {
        return false;
    }

    /** Sem casca, o corpo desenha direto na fonte recebida. */
    static MultiBufferSource fonte(int qual, float tempo, PoseStack pose, Vec3 camPos, MultiBufferSource base) {
        return base;
    }

    static void fecharCasca(MultiBufferSource.BufferSource bufs) {
        bufs.m_109911_();
    }

    // ===================== aura =====================

    /** O jogador é ator desta cena e a troca já aconteceu. */
    public static boolean auraDaCena(Player p) {
        return ativo() && p instanceof AbstractClientPlayer a && TransformCinemaAnimation.usa(a)
                && TransformCinemaArcos.tempoCena() >= troca();
    }

    public static float alfaDaAura() {
        return suave(idadeDaAura() / 20f / NASCE_AURA);
    }

    /** Cresce de 0.8 ao tamanho cheio enquanto nasce. */
    public static float escalaDaAura() {
        return 0.8f + 0.2f * alfaDaAura();
    }

    /** Idade da aura em ticks desde a troca (0 antes dela). */
    public static float idadeDaAura() {
        return Math.max(0f, TransformCinemaArcos.tempoCena() - troca()) * 20f;
    }

    // ===================== pós, sons, tela =====================

    /** A cena não tem shader de palco próprio. */
    static void registrar(RegisterShadersEvent e) {
    }

    /** Parâmetros do filtro: imagem normal, levemente fria e escura depois da troca. */
    static float[] filtro(float t) {
        float[] p = new float[27];
        float k = suave((t - troca()) / 1.5f);
        p[0] = 1f - 0.10f * k; p[1] = 1f - 0.12f * k; p[2] = 1f - 0.04f * k; p[3] = 0.15f * k;
        p[8] = 0.25f + 3f * TransformCinemaSuperforms.soco(t, troca(), 0.4f);
        p[9] = 0.15f + 0.2f * k;
        return p;
    }

    /** Sem efeitos de mundo próprios. */
    static void efeitos(RenderLevelStageEvent e) {
    }

    static void eventos(float t, float a) {
        float tr = troca();
        if (t >= tr && a < tr) TransformCinemaAudio.efeito(SoundEvents.f_11913_, 0.6f, 0.6f);
    }

    /** Clarão branco na troca, sumindo em 0.4 s. */
    static void overlay(GuiGraphics g, int w, int h, float t) {
        float c = TransformCinemaSuperforms.soco(t, troca(), 0.4f);
        if (c <= 0.003f) return;
        g.m_280509_(0, 0, w, h, ((int) (Math.min(1f, c) * 255f) << 24) | 0xFFFFFF);
    }

    private static float suave(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }
}
