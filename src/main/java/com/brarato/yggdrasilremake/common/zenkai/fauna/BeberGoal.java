package com.brarato.yggdrasilremake.common.zenkai.fauna;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;

/**
 * IA de BEBER da aranha: só quando não tem alvo — vai até uma borda d'água próxima
 * e bebe lá por um tempo, depois espera antes de tentar de novo.
 */
public class BeberGoal extends Goal {
    /**
     * The search box spans 33 x 9 x 33 = 9801 positions. It is scanned only after the 1-in-80 roll
     * passes.
     */
    private static final int RAIO = 16;
    /**
     * At 20 ticks per second this is 120 ticks of drinking. ESPERA is 600 ticks.
     */
    private static final int DURACAO = 20 * 6;  // bebe ~6s
    private static final int ESPERA = 20 * 30;  // cooldown entre goles (não bebe sem parar)

    private final AranhaVampaEntity aranha;
    private BlockPos beira;
    private int bebendo;
    private int espera;

    public BeberGoal(AranhaVampaEntity aranha) {
        this.aranha = aranha;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The cooldown counts down only while start is being polled. m_8041_ resets it after every
        // run, including runs given up as unreachable.
        if (this.espera > 0) { this.espera--; return false; }
        if (this.aranha.m_5448_() != null) return false; // está caçando: não beba
        if (this.aranha.m_217043_().m_188503_(80) != 0) return false; // chance de 1 em 80 por tick
        this.beira = achaBeira();
        // No edge leaves espera at 0, so the roll and the scan can repeat on later ticks.
        return this.beira != null;
    }

    @Override
    public boolean m_8045_() {
        return this.beira != null && this.bebendo < DURACAO && this.aranha.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        this.bebendo = 0;
        this.aranha.m_21573_().m_26519_(this.beira.m_123341_() + 0.5, this.beira.m_123342_(), this.beira.m_123343_() + 0.5, 1.0D);
    }

    @Override
    public void m_8041_() {
        this.aranha.acao(AranhaVampaEntity.ACAO_NADA);
        this.aranha.m_21573_().m_26573_();
        this.beira = null;
        this.bebendo = 0;
        this.espera = ESPERA;
    }

    @Override
    public void m_8037_() {
        if (this.beira == null) return;
        this.aranha.m_21563_().m_24946_(this.beira.m_123341_() + 0.5, this.beira.m_123342_(), this.beira.m_123343_() + 0.5);
        double d2 = this.aranha.m_20275_(this.beira.m_123341_() + 0.5, this.beira.m_123342_(), this.beira.m_123343_() + 0.5);
        // Compared as a squared distance: 2.5 is about 1.58 blocks from the edge's centre.
        if (d2 <= 2.5) {
            this.aranha.m_21573_().m_26573_();
            this.aranha.acao(AranhaVampaEntity.ACAO_BEBER); // toca a animação de beber
            this.bebendo++;
        } else if (this.aranha.m_21573_().m_26571_()) {
            // Reaching DURACAO makes m_8045_ false, so m_8041_ runs and the cooldown starts.
            this.bebendo = DURACAO; // inalcançável: desiste sem beber
        }
    }

    /** Borda d'água mais próxima: bloco de ar sobre chão sólido, com água ao lado. */
    private BlockPos achaBeira() {
        BlockPos origem = this.aranha.m_20183_();
        BlockPos melhor = null;
        double menor = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(origem.m_7918_(-RAIO, -4, -RAIO), origem.m_7918_(RAIO, 4, RAIO))) {
            if (!this.aranha.m_9236_().m_8055_(p).m_60795_()) continue;
            if (!this.aranha.m_9236_().m_8055_(p.m_7495_()).m_280296_()) continue;
            boolean temAgua = false;
            // Only the four horizontal neighbours count; diagonal water does not make an edge.
            for (BlockPos lado : new BlockPos[] { p.m_122012_(), p.m_122019_(), p.m_122029_(), p.m_122024_() }) {
                if (this.aranha.m_9236_().m_8055_(lado).m_60713_(Blocks.f_49990_)) { temAgua = true; break; }
            }
            if (!temAgua) continue;
            double d = this.aranha.m_20275_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
            // Strict less-than keeps the first position found when distances tie.
            if (d < menor) { menor = d; melhor = p.m_7949_(); }
        }
        return melhor;
    }
}
