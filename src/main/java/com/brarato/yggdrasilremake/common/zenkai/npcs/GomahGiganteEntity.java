package com.brarato.yggdrasilremake.common.zenkai.npcs;

import com.dragonminez.common.init.entities.sagas.DBSagasPart;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Gomah na versão gigante. No servidor, fora da sala de farm, a escala cresce conforme ele
 * perde vida, de {@code 5.5} (vida cheia) até {@code 8.0}, no máximo {@code 0.02} por tick.
 * As dimensões são recalculadas sempre que a escala muda.
 */
public class GomahGiganteEntity extends ZenkaiNpcEntity {

    /** Tag dos dados persistentes que marca o Gomah preso numa sala de farm. */
    private static final String TAG_FARM = "ZenkaiFarmSala";

    public GomahGiganteEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Read before any growth. Both the target test and the step below measure from this value.
        float velhoTamanho = m_6134_();
        // Quanto mais vida perdida, maior a escala-alvo; cresce aos poucos até ela.
        if (!m_9236_().f_46443_ && m_6084_() && !naFarm()) {
            // apanhou is 1 minus the ratio of the two values, clamped to 0..1. A ratio of 0.25
            // gives 0.75.
            float apanhou = Mth.m_14036_(1.0F - (m_21223_() / m_21233_()), 0.0F, 1.0F);
            float alvo = Mth.m_14179_(apanhou, BASE, MAXIMO);
            // The scale only grows here. A target at or below the current scale, as after healing,
            // changes nothing. The 0.001 margin ignores float noise.
            if (alvo > velhoTamanho + 0.001F) {
                // At 0.02 per tick, growing from 5.5 to 8.0 takes 125 ticks.
                setScaleVal(Math.min(alvo, velhoTamanho + CRESCIMENTO_POR_TICK));
            }
        }

        // Só recalcula as dimensões quando a escala de fato mudou.
        float agora = m_6134_();
        // escalaAplicada starts at -1, so the first tick always recalculates.
        if (Math.abs(agora - escalaAplicada) > 0.001F) {
            escalaAplicada = agora;
            m_6210_(); // recalcula as dimensões com a nova escala
        }
    }

    /** Última escala para a qual as dimensões foram recalculadas. */
    private float escalaAplicada = -1F;

    /** Preso na sala de farm? (tag nos dados persistentes) */
    private boolean naFarm() {
        return getPersistentData().m_128441_(TAG_FARM);
    }

    /** Fator das dimensões em relação à escala base (mínimo 1). */
    private float crescimento() {
        // At scale 8.0 this is about 1.45. Any scale below 5.5 gives 1.
        return Math.max(1.0F, m_6134_() / BASE);
    }

    private static final float BASE = 5.5F;
    private static final float MAXIMO = 8.0F;
    private static final float CRESCIMENTO_POR_TICK = 0.02F;
    private static final float PARTES = 1.2F;

    @Override
    public boolean hasHitboxParts() { return true; }

    /** Hitboxes de combate: pernas, torso e cabeça. */
    protected DBSagasPart[] createHitboxParts() {
        // These sizes and offsets are fixed and ignore crescimento(). The head's last value equals
        // the eye height below, so change both together.
        return new DBSagasPart[] {
            new DBSagasPart(this, "legs",  4.44F, 5.52F, 0F, 0F, 2.76F),
            new DBSagasPart(this, "torso", 4.92F, 5.52F, 0F, 0F, 7.6800003F),
            new DBSagasPart(this, "head",  4.44F, 4.44F, 0.5F, 0F, 12.120001F),
        };
    }

    protected EntityDimensions getCoreDimensions() {
        return EntityDimensions.m_20395_(2.3F, 4.6F).m_20388_(crescimento());
    }

    /** Olhos na altura da hitbox da cabeça. */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) {
        return 12.120001F;
    }
    @Override public boolean m_5830_() { return false; }                  // não sufoca dentro de blocos

    /** Renderiza até 512 blocos, multiplicados pela escala de distância de visão. */
    @Override
    public boolean m_6783_(double distance) {
        // The range is squared before the comparison, so distance must already be a squared value.
        double alcance = 512.0 * m_20150_();
        return distance < alcance * alcance;
    }
}
