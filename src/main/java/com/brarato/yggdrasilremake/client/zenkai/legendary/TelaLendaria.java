/*
 * Produces screen effects for legendary releases and beats: camera shake, a flash and a darkening
 * overlay. liberou and batida record an Evento for players in range, scaled by distance through
 * forca. tick expires old events and eases escurece toward the strongest nearby charge. The two
 * event handlers read this shared state each frame, and limpar resets it.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.dragonminez.client.systems.impactframes.ImpactFrame;
import com.dragonminez.client.systems.impactframes.ImpactFramesHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class TelaLendaria {

    private TelaLendaria() {}

    private record Evento(int entidade, long tick, float forca, boolean liberacao) {}

    private static final double ALCANCE = 48.0;

    private static final double ALCANCE_IMPACTO = 32.0;

    private static final double ALCANCE_BATIDA = 16.0;

    private static final List<Evento> EVENTOS = new ArrayList<>();

    private static float escurece;

    public static void liberou(Player p) {
        double d = distancia(p);
        if (d > ALCANCE) return;
        if (d <= ALCANCE_IMPACTO) {
            // Within 32 blocks, two impact frames are queued that differ only in their last flag.
            ImpactFramesHandler.addImpactFrame(new ImpactFrame(0.55F, 0.08F, 1, false));
            ImpactFramesHandler.addImpactFrame(new ImpactFrame(0.55F, 0.08F, 1, true));
        }
        EVENTOS.add(new Evento(p.m_19879_(), TransformacaoLendaria.tickAtual(), forca(d, ALCANCE), true));
    }

    public static void batida(Player p) {
        double d = distancia(p);
        if (d > ALCANCE_BATIDA) return;
        EVENTOS.add(new Evento(p.m_19879_(), TransformacaoLendaria.tickAtual(), forca(d, ALCANCE_BATIDA), false));
    }

    public static void tick(Minecraft mc) {
        long agora = TransformacaoLendaria.tickAtual();
        Iterator<Evento> it = EVENTOS.iterator();
        while (it.hasNext()) {
            Evento e = it.next();
            // Release events last 160 tickAtual units and beats last 20.
            if (agora - e.tick > (e.liberacao ? 160L : 20L)) it.remove();
        }

        float alvo = 0.0F;
        if (mc.f_91073_ != null) {
            for (Player p : mc.f_91073_.m_6907_()) {
                if (!TransformacaoLendaria.carregando(p)) continue;
                double d = distancia(p);
                if (d > 24.0) continue;
                float c = TransformacaoLendaria.carga(p, 0.0F);
                // The target is set by the strongest charging player within 24 blocks.
                alvo = Math.max(alvo, LinhaLendaria.rampa(c, 0.91F, 1.00F) * forca(d, 24.0));
            }
        }
        // Closes 35% of the gap per call: from 0 toward 1 it reads 0.35, then 0.5775.
        escurece += (alvo - escurece) * 0.35F;
    }

    public static void limpar() {
        EVENTOS.clear();
        escurece = 0.0F;
    }

    @SubscribeEvent
    public static void aoCalcularCamera(ViewportEvent.ComputeCameraAngles e) {
        if (EVENTOS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        float pt = (float) e.getPartialTick();
        float t = TransformacaoLendaria.agora(pt);

        float amp = 0.0F;
        for (Evento ev : EVENTOS) {
            // Age divided by 20; a release shakes at up to 2.4 times forca and a beat at up to
            // 0.7.
            float s = (t - ev.tick) / 20.0F;
            amp += ev.liberacao
                    ? 2.4F * LinhaLendaria.tremor(s) * ev.forca
                    : 0.7F * LinhaLendaria.batida(s, 0.05F) * ev.forca;
        }
        amp *= mc.f_91066_.m_231924_().m_231551_().floatValue();
        if (amp <= 0.001F) return;

        float seg = t / 20.0F;
        // Each axis uses its own seed, so yaw, pitch and roll do not move in step.
        e.setYaw(e.getYaw() + amp * ruido(1.3F, seg));
        e.setPitch(e.getPitch() + amp * 0.7F * ruido(4.7F, seg));
        e.setRoll(e.getRoll() + amp * 0.9F * ruido(8.1F, seg));
    }

    /**
     * The weights 0.5, 0.3 and 0.2 sum to 1, so the result stays within -1 to 1.
     */
    private static float ruido(float semente, float t) {
        return (float) (Math.sin(t * 23.1 + semente) * 0.5
                + Math.sin(t * 37.7 + semente * 2.3) * 0.3
                + Math.sin(t * 61.3 + semente * 4.1) * 0.2);
    }

    @SubscribeEvent
    public static void aoDesenharTela(RenderGuiEvent.Pre e) {
        if (EVENTOS.isEmpty() && escurece <= 0.003F) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_();
        int h = g.m_280206_();
        float pt = e.getPartialTick();

        if (escurece > 0.003F) {
            // Alpha is capped at 0.20 * 255 = 51; escurece 0.5 gives (int)(0.10 * 255) = 25.
            int a = (int) (Math.min(0.20F, escurece * 0.20F) * 255.0F);
            g.m_280509_(0, 0, w, h, a << 24);
        }

        float t = TransformacaoLendaria.agora(pt);
        float clarao = 0.0F;
        for (Evento ev : EVENTOS) {
            if (!ev.liberacao) continue;
            clarao = Math.max(clarao, LinhaLendaria.clarao((t - ev.tick) / 20.0F) * ev.forca);
        }
        // Keeps at least half of the flash even when the option is 0.
        clarao *= 0.5F + 0.5F * mc.f_91066_.m_231924_().m_231551_().floatValue();
        if (clarao > 0.003F) {
            int a = (int) (Math.min(1.0F, clarao) * 255.0F);
            g.m_280509_(0, 0, w, h, (a << 24) | 0x00E0FFDB);
        }
    }

    private static double distancia(Entity p) {
        Minecraft mc = Minecraft.m_91087_();
        Entity olho = mc.m_91288_() != null ? mc.m_91288_() : mc.f_91074_;
        // MAX_VALUE makes every range check fail.
        if (olho == null) return Double.MAX_VALUE;
        return olho.m_20270_(p);
    }

    // Falloff from 1 (within 2 blocks) to 0 at alcance
    private static float forca(double d, double alcance) {
        // With d = 25 and alcance 48, k = 1 - 23/46 = 0.5, giving 0.25 * 0.7 + 0.5 * 0.3 = 0.325.
        // Past alcance k turns negative and clamps to 0.
        double k = 1.0 - Math.max(0.0, d - 2.0) / Math.max(1.0, alcance - 2.0);
        return (float) Math.max(0.0, Math.min(1.0, k * k * 0.7 + k * 0.3));
    }
}
