/*
 * Keeps a list of timed effects keyed by entity id: batida adds a green ring whose strength grows
 * with the beat number, liberou adds a pillar, and comecou drops a player's earlier effects. tick
 * removes effects older than their duration, measured in seconds from
 * TransformacaoLendaria.tickAtual, and empties the list when f_91073_ is null. aoDesenhar runs at
 * the AFTER_PARTICLES stage and draws each remaining effect at its entity's interpolated position
 * relative to the camera. The ring and pillar quads fade to zero alpha at their outer or top edge.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * VFX no mundo da transformação lendária: o pilar de energia da liberação (tamanho e alfa de
 * {@link LinhaLendaria#escalaAuraLiberacao}/{@link LinhaLendaria#alfaAuraLiberacao}) e o anel de
 * brilho de cada batida da carga. Desenha com os tipos de {@link RenderTiposLendario}.
 */
@Mod.EventBusSubscriber(modid = "zenkaiextra", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VfxLendario {

    private VfxLendario() {}

    /** Batidas duram 0.6 s; a liberação dura até {@link LinhaLendaria#FIM}. */
    private static final float DURA_BATIDA = 0.6F;

    private static final int VERDE = 0x6CFF5A;
    private static final int DOURADO = 0xFFE27A;

    /**
     * entidade holds m_19879_ of the player, tick the start tick, and forca scales the ring alpha.
     */
    private record Evento(int entidade, long tick, boolean liberacao, int cor, float forca) {}

    private static final List<Evento> EVENTOS = new ArrayList<>();

    /** Começou uma carga nova: esquece os efeitos antigos do jogador. */
    public static void comecou(Player p) {
        // Matching by id leaves other entities' effects in place.
        EVENTOS.removeIf(e -> e.entidade == p.m_19879_());
    }

    /** Batida {@code n} da carga: anel mais forte a cada batida. */
    public static void batida(Player p, int n) {
        // n = 0 gives 0.4, n = 3 gives 0.7, and from n = 6 on the cap of 1.0 holds.
        float forca = Math.min(1.0F, 0.4F + 0.1F * n);
        EVENTOS.add(new Evento(p.m_19879_(), TransformacaoLendaria.tickAtual(), false, VERDE, forca));
    }

    /** Liberação: pilar verde se a origem é verde, dourado senão. */
    public static void liberou(Player p, boolean verdeOrigem) {
        EVENTOS.add(new Evento(p.m_19879_(), TransformacaoLendaria.tickAtual(), true,
                verdeOrigem ? VERDE : DOURADO, 1.0F));
    }

    public static void tick(Minecraft mc) {
        long agora = TransformacaoLendaria.tickAtual();
        Iterator<Evento> it = EVENTOS.iterator();
        while (it.hasNext()) {
            Evento e = it.next();
            // 20 ticks per second: a beat 12 ticks old is 0.6 s, which still stays, and it is
            // removed at 13 ticks because the test is strictly greater.
            float s = (agora - e.tick) / 20.0F;
            if (s > (e.liberacao ? LinhaLendaria.FIM : DURA_BATIDA)) it.remove();
        }
        // Runs after the expiry pass, so with f_91073_ null nothing survives.
        if (mc.f_91073_ == null) EVENTOS.clear();
    }

    public static void limpar() {
        EVENTOS.clear();
    }

    @SubscribeEvent
    public static void aoDesenhar(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || EVENTOS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91269_() == null) return;
        float pt = event.getPartialTick();
        // t comes from the partial tick, and s is the age in seconds as in tick, so sizes and
        // fades move between ticks.
        float t = TransformacaoLendaria.agora(pt);
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource fonte = mc.m_91269_().m_110104_();
        for (Evento e : EVENTOS) {
            Entity ent = mc.f_91073_.m_6815_(e.entidade);
            // An unloaded entity is skipped this frame, but its effect stays until tick expires
            // it.
            if (ent == null) continue;
            float s = (t - e.tick) / 20.0F;
            Vec3 pe = ent.m_20318_(pt);
            pose.m_85836_();
            // Offsets by entity position minus camera position, since the pose is camera-relative.
            pose.m_85837_(pe.f_82479_ - cam.f_82479_, pe.f_82480_ - cam.f_82480_, pe.f_82481_ - cam.f_82481_);
            Matrix4f m = pose.m_85850_().m_252922_();
            if (e.liberacao) {
                float escala = LinhaLendaria.escalaAuraLiberacao(s);
                float alfa = LinhaLendaria.alfaAuraLiberacao(s);
                if (escala > 0 && alfa > 0.003F) {
                    // At scale 1 the pillar is 0.9 wide and 6 tall; the glow layer uses radius
                    // 1.125 and 0.4 of the alpha instead of 0.6.
                    float raio = 0.9F * escala;
                    float altura = 6.0F * escala;
                    pilar(fonte.m_6299_(RenderTiposLendario.PILAR_ENERGIA), m, raio, altura, e.cor, alfa * 0.6F);
                    pilar(fonte.m_6299_(RenderTiposLendario.PILAR_BRILHO), m, raio * 1.25F, altura, e.cor, alfa * 0.4F);
                }
            } else {
                // k runs from 0 to 1 over the beat: at k = 0.5 the radius is 0.6 + 1.2 = 1.8 and
                // alpha is half of forca.
                float k = s / DURA_BATIDA;
                float alfa = (1.0F - k) * e.forca;
                anel(fonte.m_6299_(RenderTiposLendario.BRILHO), m, 0.6F + 2.4F * k, 0.05F, e.cor, alfa);
            }
            pose.m_85849_();
        }
        // Called once after the loop, so every effect's vertices are written before it.
        fonte.m_109911_();
    }

    /** Cilindro aberto de 12 lados, a faixa enrolada uma vez. */
    private static void pilar(VertexConsumer v, Matrix4f m, float raio, float altura, int cor, float alfa) {
        // Unpacks 0xRRGGBB; alpha is capped at 1 only here, callers pass positive values.
        int r = cor >> 16 & 255, g = cor >> 8 & 255, b = cor & 255, a = Math.round(255 * Math.min(1, alfa));
        int lados = 12;
        for (int i = 0; i < lados; i++) {
            double t0 = 2 * Math.PI * i / lados, t1 = 2 * Math.PI * (i + 1) / lados;
            float x0 = (float) Math.cos(t0) * raio, z0 = (float) Math.sin(t0) * raio;
            float x1 = (float) Math.cos(t1) * raio, z1 = (float) Math.sin(t1) * raio;
            float u0 = (float) i / lados, u1 = (float) (i + 1) / lados;
            // Bottom vertices carry alpha a and v = 1, top ones alpha 0 and v = 0, so the pillar
            // fades upward.
            v.m_252986_(m, x0, 0, z0).m_6122_(r, g, b, a).m_7421_(u0, 1).m_5752_();
            v.m_252986_(m, x0, altura, z0).m_6122_(r, g, b, 0).m_7421_(u0, 0).m_5752_();
            v.m_252986_(m, x1, altura, z1).m_6122_(r, g, b, 0).m_7421_(u1, 0).m_5752_();
            v.m_252986_(m, x1, 0, z1).m_6122_(r, g, b, a).m_7421_(u1, 1).m_5752_();
        }
    }

    /** Anel no chão, de {@code raio} a {@code raio + largura·raio}. */
    private static void anel(VertexConsumer v, Matrix4f m, float raio, float largura, int cor, float alfa) {
        // Alpha is clamped on both sides to the 0..1 range.
        int r = cor >> 16 & 255, g = cor >> 8 & 255, b = cor & 255, a = Math.round(255 * Math.max(0, Math.min(1, alfa)));
        // With largura 0.05 the outer edge is raio * 1.2, so a 1.8 ring reaches 2.16.
        float fora = raio * (1 + largura * 4);
        int lados = 24;
        for (int i = 0; i < lados; i++) {
            double t0 = 2 * Math.PI * i / lados, t1 = 2 * Math.PI * (i + 1) / lados;
            float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0), c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
            // Inner edge carries alpha a, outer edge 0, so the ring fades outward, drawn 0.05
            // above the entity's feet.
            v.m_252986_(m, c0 * raio, 0.05F, s0 * raio).m_6122_(r, g, b, a).m_7421_(0, 0).m_5752_();
            v.m_252986_(m, c0 * fora, 0.05F, s0 * fora).m_6122_(r, g, b, 0).m_7421_(0, 1).m_5752_();
            v.m_252986_(m, c1 * fora, 0.05F, s1 * fora).m_6122_(r, g, b, 0).m_7421_(1, 1).m_5752_();
            v.m_252986_(m, c1 * raio, 0.05F, s1 * raio).m_6122_(r, g, b, a).m_7421_(1, 0).m_5752_();
        }
    }
}
