package com.brarato.yggdrasilremake.client.zenkai.ranking;

import com.brarato.yggdrasilremake.common.zenkai.net.RankingQuadrosS2C.Quadro;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rolagem do quadro com a RODA do mouse enquanto o jogador mira nele. Faz raycast manual
 * contra o MESMO plano do renderer ({@link QuadroGeometria}) e cancela o evento SÓ quando
 * acertou o quadro (não prende o scroll dos outros GUIs).
 */
@OnlyIn(Dist.CLIENT)
public final class QuadroInput {

    /** Alcance de mira (blocos). */
    static final double ALCANCE = 12.0;

    private QuadroInput() {}

    @SubscribeEvent
    public static void aoRolar(InputEvent.MouseScrollingEvent event) {
        List<Quadro> quadros = ClientQuadros.quadros();
        if (quadros.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.f_91073_ == null) return;
        // Não rola o quadro com telas/inventário abertos.
        if (mc.f_91080_ != null) return;
        // A zero vertical delta is ignored.
        double giro = event.getDeltaY();
        if (giro == 0) return;

        Vec3 olho = p.m_20299_(1F);
        Vec3 dir = p.m_20252_(1F);
        String dim = mc.f_91073_.m_46472_().m_135782_().toString();

        Quadro alvo = null;
        QuadroGeometria.Plano planoAlvo = null;
        float maisPerto = Float.MAX_VALUE;
        // Among boards in the current dimension, the hit with the smallest t within ALCANCE wins.
        for (Quadro q : quadros) {
            if (!dim.equals(q.dim())) continue;
            QuadroGeometria.Plano plano = QuadroGeometria.resolver(q);
            if (plano == null) continue;
            float[] hit = QuadroGeometria.mirar(plano, olho, dir, ALCANCE);
            if (hit != null && hit[2] < maisPerto) {
                maisPerto = hit[2];
                alvo = q;
                planoAlvo = plano;
            }
        }
        if (alvo == null) return;

        // A positive delta (wheel up) moves one line up.
        int passo = giro > 0 ? -1 : 1; // roda p/ cima = sobe a lista
        // The visible count comes from the same layout the panel uses, so the clamp matches the
        // drawn lines.
        int visiveis = QuadroPainel.layout(planoAlvo.largura(), planoAlvo.altura()).visiveis();
        boolean mudou = ClientQuadros.rolar(alvo, passo, visiveis);
        // The event is canceled whenever a board is aimed at, even if the scroll was already at
        // its limit. The scroll is therefore never passed on while aiming at a board.
        event.setCanceled(true);
        // The click plays only when the offset actually changed.
        if (mudou) {
            mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(), SoundEvents.f_12490_.m_203334_(),
                    SoundSource.MASTER, 0.18f, 1.6f, false);
        }
    }
}
