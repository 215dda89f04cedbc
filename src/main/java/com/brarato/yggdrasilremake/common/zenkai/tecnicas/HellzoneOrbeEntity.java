package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.combat.util.MultipartTargeting;
import com.dragonminez.common.init.MainEffects;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.ki.AbstractKiProjectile;
import com.dragonminez.common.init.entities.ki.KiBlastEntity;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Esfera da técnica <em>Hellzone Grenade</em>. A mesma entidade passa por estes estados:
 *
 * <ul>
 *   <li>{@link #naMao}: segue a mão do dono e incha até o tamanho cheio;
 *   <li>{@link #vaga}: guarda a vaga na formação;
 *   <li>{@link #buscar}: voa até um ponto (auto-busca);
 *   <li>{@link #mergulhar}: persegue um alvo e detona ao encostar.
 * </ul>
 */
public class HellzoneOrbeEntity extends KiBlastEntity {

    /** Afastamento lateral da mão além da metade da largura do dono, em blocos (escala 1). */
    private static final double MARGEM_DA_MAO = 0.35;

    /** Altura da mão, em fração da altura do player. */
    private static final double ALTURA_DA_MAO = 0.42;

    /** Tamanho inicial da bola antes do "inchar" (fração do tamanho final). */
    private static final float COMECA_COM = 0.2f;

    /** Tempo que a bola leva pra inchar até o tamanho final, em ticks. */
    private static final int CRESCE_TICKS = 8;

    /** Vida máxima da esfera solta, em ticks. */
    private static final int IDADE_MAXIMA = 140;

    /** Tempo máximo de uma CARGA de mergulho, em ticks. */
    private static final int MERGULHO_MAXIMO = 24;

    /** Ganho da aproximação por tick. */
    private static final double GANHO_DE_CHEGADA = 0.3;

    /** Ganho do guia da auto-busca. */
    private static final double GUIA_DA_BUSCA = 0.3;

    /** Ganho do guia de mergulho. */
    private static final double GUIA_DO_MERGULHO = 0.55;

    /** Distância do alvo que conta como "encostou" durante o mergulho. */
    private static final double CHEGOU = 0.6;

    /** Raio base da explosão de impacto. */
    private static final float RAIO_DO_IMPACTO = 1.3f;

    /** Duração do atordoamento do impacto, em ticks. */
    private static final int ATORDOA_TICKS = 15;

    /** Grenada que controla a esfera; cores, dano e tamanho vêm dela. */
    private HellzoneGrenadeEntity controlador;

    /** Lado da mão (+1 direita, −1 esquerda), ou 0 quando solta. */
    private int mao;

    /** Ponto pra onde a auto-busca voa / o mergulho cai se o alvo sumir. */
    Vec3 meta;

    /** Direção da vaga na formação. */
    Vec3 direcaoDaVaga = Vec3.f_82478_;

    /** Deslocamento da vaga na formação. */
    Vec3 deslocamentoDaVaga = Vec3.f_82478_;

    /** Fase da vaga na formação. */
    double fase;

    /** True enquanto a esfera está em mergulho — só então ela colide e causa dano. */
    boolean mergulhando;

    /** Velocidade de cruzeiro da busca e do mergulho. */
    private float cruzeiro = 1.3f;

    /** Se o impacto do mergulho atordoa. */
    private boolean atordoa;

    /** Alvo do mergulho, re-localizado pelo id a cada tick. */
    private int alvoId = -1;

    /** Tempo da CARGA em andamento (não da esfera), pro cap do mergulho. */
    private int ticksDeMergulho;

    /** Dano do impacto do mergulho. */
    private float danoDoAcerto;

    /** Trava para a esfera explodir uma vez só. */
    private boolean explodiu;

    /** Tamanho cheio, pra onde a bola cresce (vem da grenada). */
    private float tamanhoCheio;

    /** Ticks desde que a esfera saiu da mão; passou de {@link #IDADE_MAXIMA}, ela some. */
    private int ticksSolta;

    /**
     * The orb is created without gravity, so between steering updates it keeps its velocity and
     * does not sink.
     */
    public HellzoneOrbeEntity(EntityType<? extends Projectile> tipo, Level level) {
        super((EntityType) tipo, level);
        this.m_20242_(true);
    }

    /**
     * Cria a esfera com cores, dano e tamanho da grenada, já em voo (firing). Não adiciona ao mundo;
     * quem chama orienta e spawna.
     */
    static HellzoneOrbeEntity nova(
        HellzoneGrenadeEntity controlador, LivingEntity dono, float cruzeiro
    ) {
        HellzoneOrbeEntity o = new HellzoneOrbeEntity(
            (EntityType<? extends Projectile>) TecnicasEntidades.HELLZONE_ORBE.get(),
            controlador.m_9236_()
        );
        o.m_5602_(dono);
        o.controlador = controlador;
        o.cruzeiro = cruzeiro;
        o.setKiRenderType(0);
        o.setKiType(AbstractKiProjectile.KiType.BARRAGE);
        o.setColors(controlador.getColor(), controlador.getColorBorder(), controlador.getColorOutline());
        o.setKiSpeed(cruzeiro);
        o.setKiDamage(controlador.getKiDamage());     // herdado da grenada
        o.setArmorPenetration(controlador.getArmorPenetration());
        o.tamanhoCheio = controlador.getSize();
        // Starts at full size here; naMao shrinks it right after, and soltar restores it.
        o.setSize(o.tamanhoCheio);
        o.setFiring(true);
        o.setCastTime(0);
        o.setMaxLife(99999);                          // a vida é controlada por ticksSolta
        o.setTechniqueId(controlador.getTechniqueId());
        return o;
    }

    /** Cria a bola encolhida na mão do dono. */
    static HellzoneOrbeEntity naMao(
        HellzoneGrenadeEntity controlador, LivingEntity dono, boolean direita, float cruzeiro
    ) {
        HellzoneOrbeEntity o = nova(controlador, dono, cruzeiro);
        // +1 and −1 pick the hand, and 0 is reserved for "released". Because naMao() tests for
        // non-zero, a hand orb must never get 0 here.
        o.mao = direita ? 1 : -1;
        o.setSize(o.tamanhoCheio * COMECA_COM);
        Vec3 m = posicaoDaMao(dono, direita);
        // a posição da entidade é o pé: desce meia altura pra centrar a bola na mão
        o.m_6034_(m.f_82479_, m.f_82480_ - o.m_20206_() * 0.5, m.f_82481_);
        return o;
    }

    /** Solta a bola da mão, já no tamanho cheio. */
    void soltar() {
        this.mao = 0;
        // An orb built only through the constructor keeps tamanhoCheio at 0. The guard keeps such
        // an orb from being set to size 0.
        if (this.tamanhoCheio > 0) {
            this.setSize(this.tamanhoCheio);
        }
    }

    /** Se a bola ainda segue a mão. */
    boolean naMao() {
        return this.mao != 0;
    }

    /** Centro da bola: o {@code m_20182_} é o PÉ. */
    Vec3 centro() {
        return this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
    }

    /** Posição da mão do dono: ao lado do corpo, na altura {@link #ALTURA_DA_MAO}, escalada pelo tamanho do dono. */
    static Vec3 posicaoDaMao(LivingEntity dono, boolean direita) {
        // Everything scales with the owner. With width 0.6, height 1.8 and scale 1, the hand sits
        // 0.3 + 0.35 = 0.65 blocks to the side, 0.756 above the feet and 0.05 behind.
        float escala = ownerScaleOf(dono);
        Vec3 frente = Vec3.m_82498_(0.0f, dono.f_20883_);
        // Yaw + 90° gives the side axis. The sign of afastado picks which side.
        Vec3 lado = Vec3.m_82498_(0.0f, dono.f_20883_ + 90.0f);
        double afastado = dono.m_20205_() * 0.5 + MARGEM_DA_MAO * escala;
        return dono.m_20182_()
            .m_82520_(0, dono.m_20206_() * ALTURA_DA_MAO, 0)
            .m_82549_(lado.m_82490_(direita ? afastado : -afastado))
            .m_82549_(frente.m_82490_(-0.05 * escala));
    }

    /** Define a vaga da esfera na formação. */
    void vaga(Vec3 direcao, Vec3 deslocamento, double fase) {
        this.direcaoDaVaga = direcao;
        this.deslocamentoDaVaga = deslocamento;
        this.fase = fase;
    }

    /** Auto-busca: voa até o ponto com o guia SUAVE. */
    void buscar(Vec3 meta, Vec3 lancamento, float velocidade) {
        this.meta = meta;
        this.cruzeiro = velocidade;
        this.m_20256_(lancamento);
        this.f_19812_ = true;
    }

    /**
     * Inicia uma CARGA em mergulho. A partir daí a esfera colide (mergulhando), persegue o alvo
     * (re-localizado pelo id) com o guia FORTE e detona por acerto, chegada ou ao passar de
     * {@link #MERGULHO_MAXIMO} ticks.
     */
    void mergulhar(int alvoId, Vec3 reserva, float dano, float velocidade, Vec3 lancamento, boolean atordoa) {
        this.mergulhando = true;
        this.alvoId = alvoId;
        this.meta = reserva;
        this.danoDoAcerto = dano;
        this.cruzeiro = velocidade;
        this.atordoa = atordoa;
        // Restarted on every charge, so each dive gets its own MERGULHO_MAXIMO budget. ticksSolta
        // keeps counting across charges.
        this.ticksDeMergulho = 0;
        // Only a launch with a usable direction replaces the velocity. A near-zero launch keeps
        // the current velocity, and the guidance steers from there.
        if (lancamento.m_82556_() > 1e-6) {
            this.m_20256_(lancamento.m_82541_().m_82490_(velocidade)); // arranque na velocidade máxima
        }
        this.f_19812_ = true;
    }

    @Override
    public void m_8119_() {
        // Only the server pins the orb to the hand. This runs before super, so the inherited tick
        // starts from the hand with zero velocity instead of drifting.
        if (this.mao != 0 && !this.m_9236_().f_46443_) {
            // na mão: a posição é fixada direto na mão do dono a cada tick; sem dono vivo, a bola some
            if (!(this.m_19749_() instanceof LivingEntity dono) || !dono.m_6084_()) {
                this.m_146870_();
                return;
            }
            Vec3 m = posicaoDaMao(dono, this.mao > 0);
            this.m_6034_(m.f_82479_, m.f_82480_ - this.m_20206_() * 0.5, m.f_82481_);
            this.m_20256_(Vec3.f_82478_);
        }
        super.m_8119_();
    }

    @Override
    protected void onKiTick() {
        // After explodir the orb is already removed. This stops any further steering or expiry
        // checks in the same tick.
        if (this.m_9236_().f_46443_ || this.explodiu) return;
        if (this.controlador == null || this.controlador.m_213877_()) {
            this.m_146870_(); // a grenada foi embora: sem técnica órfã rodando
            return;
        }
        if (this.naMao()) {
            // na mão: incha até o tamanho cheio; o movimento é feito em m_8119_
            if (this.getSize() < this.tamanhoCheio) {
                // Grows by full/8 per tick, capped at full. For full 2.0 it starts at 0.4 and
                // rises 0.25 a tick, reaching 2.0 on the 7th tick (2.15 capped).
                this.setSize(Math.min(this.tamanhoCheio, this.getSize() + this.tamanhoCheio / CRESCE_TICKS));
            }
            return;
        }
        // Counts only after release, since the hand branch returns above. The 140-tick limit
        // covers search and dives together: a dive started at 130 is cut at 140. Expiry removes
        // the orb without explodir, so it does no damage.
        if (++this.ticksSolta > IDADE_MAXIMA) {
            this.m_146870_(); // passou da idade máxima: a bola some
            return;
        }
        if (this.mergulhando) {
            this.mergulho();
        } else {
            this.busca();
        }
    }

    /** Auto-busca: voa até o ponto com o guia SUAVE, desacelerando ao chegar. */
    private void busca() {
        if (this.meta == null) return;
        Vec3 ate = this.meta.m_82546_(this.centro());
        double d = ate.m_82553_();
        // Below cruzeiro / 0.3 blocks the desired speed falls off linearly. With cruzeiro 1.3 that
        // distance is about 4.33 blocks, and 2 blocks out the desired speed is 0.6 per tick.
        double velocidade = Math.min(this.cruzeiro, d * GANHO_DE_CHEGADA); // desacelera ao encostar
        // Near the point, a zero desire avoids dividing by d ≈ 0.
        Vec3 desejo = d < 1e-3 ? Vec3.f_82478_ : ate.m_82490_(velocidade / d);
        Vec3 v = this.m_20184_();
        // guia SUAVE: a velocidade se aproxima aos poucos da desejada
        this.m_20256_(v.m_82549_(desejo.m_82546_(v).m_82490_(GUIA_DA_BUSCA)));
    }

    /** CARGA em mergulho: persegue o alvo (re-localizado pelo id) e detona por chegada ou tempo. */
    private void mergulho() {
        Vec3 mira = this.meta;
        // alvoId −1 means no target, and the dive heads for the reserve point only. A dead or
        // missing target also falls back to the reserve.
        if (this.alvoId >= 0
            && this.m_9236_().m_6815_(this.alvoId) instanceof LivingEntity alvo
            && alvo.m_6084_()
        ) {
            mira = alvo.m_20191_().m_82399_(); // centro do corpo ATUAL: o mergulho segue o alvo
        }
        if (mira == null) {
            this.explodir(); // sem alvo nem reserva: a carga explode onde está
            return;
        }
        Vec3 ate = mira.m_82546_(this.centro());
        double d = ate.m_82553_();
        // The counter is incremented before the check, so a charge explodes on its 25th tick at
        // the latest. The arrival radius grows with speed: max(0.6, 1.3 × 0.5) = 0.65 at cruzeiro
        // 1.3. This makes it harder for an orb covering up to cruzeiro per tick to step past the
        // target.
        if (++this.ticksDeMergulho > MERGULHO_MAXIMO || d <= Math.max(CHEGOU, this.cruzeiro * 0.5)) {
            this.explodir(); // encostou ou esgotou a carga
            return;
        }
        // Here d is above CHEGOU, so the division is safe.
        Vec3 desejo = ate.m_82490_(this.cruzeiro / d); // direto ao alvo na velocidade de cruzeiro
        Vec3 v = this.m_20184_();
        // guia FORTE; sem gravidade, a esfera voa direto até o alvo
        this.m_20256_(v.m_82549_(desejo.m_82546_(v).m_82490_(GUIA_DO_MERGULHO)));
    }

    // ==================== colisão ====================

    /** Fora do mergulho a bola não acerta ninguém. */
    @Override
    protected boolean m_5603_(Entity alvo) {
        // Outside a dive, super and shouldDamage are not even consulted.
        return this.mergulhando && super.m_5603_(alvo) && this.shouldDamage(alvo);
    }

    /** Esfera em mergulho que COLIDIU com alguém: detona LÁ, na hora. */
    @Override
    protected void m_5790_(EntityHitResult acerto) {
        if (this.m_9236_().f_46443_ || !this.mergulhando) return;
        this.explodir();
    }

    /** Esfera em mergulho que bateu num BLOCO: detona no impacto (ela não quica). */
    @Override
    protected void m_8060_(BlockHitResult acerto) {
        if (this.m_9236_().f_46443_ || !this.mergulhando) return;
        this.explodir();
    }

    /**
     * Explosão ESFÉRICA do impacto de uma carga: dano na área, atordoamento se a carga atordoa,
     * partículas de explosão e, às vezes, o som do impacto.
     */
    private void explodir() {
        if (this.explodiu || !(this.m_9236_() instanceof ServerLevel sl)) return;
        this.explodiu = true; // acerto de bloco e de entidade não disputam a mesma explosão
        Vec3 c = this.centro();
        // The radius grows with the orb. At size 2.0 it is 1.3 + 1.0 = 2.3.
        double raio = RAIO_DO_IMPACTO + this.getSize() * 0.5;
        Entity dono = this.m_19749_();
        // The box is a cube around the center. withinRadius below trims it to a sphere.
        for (LivingEntity v : (List<LivingEntity>) (List) MultipartTargeting.collectTargets(
            sl, new AABB(c, c).m_82400_(raio)
        )) {
            if (!v.m_6084_() || v.m_5833_() || !this.shouldDamage(v)) continue;
            if (!MultipartTargeting.withinRadius(v, c, raio)) continue;
            v.f_19802_ = 0; // zera o i-frame: cada impacto conta
            if (!applyDamageOrHeal(v, this.danoDoAcerto)) continue; // bloqueado: sem efeito

            this.onSuccessfulHit(v);
            if (this.atordoa && podeAtordoar(dono, v)) {
                // Lasts 15 ticks at level 0.
                v.m_7292_(new MobEffectInstance(MainEffects.STUN.get(), ATORDOA_TICKS, 0, false, false, true));
            }
        }
        sl.m_8767_(
            (SimpleParticleType) MainParticles.KI_EXPLOSION.get(),
            c.f_82479_, c.f_82480_, c.f_82481_, 0, this.getSize() * 2.4, 0.0, 0.0, 1.0);
        // o som toca em só uma de cada três explosões
        if (this.f_19796_.m_188503_(3) == 0) {
            // Pitch is randomized between 0.9 and 1.3.
            sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                (SoundEvent) MainSounds.KI_EXPLOSION_IMPACT.get(),
                SoundSource.PLAYERS, 1.2F, 0.9F + this.f_19796_.m_188501_() * 0.4F);
        }
        // The orb is removed after its single explosion, so each charge damages once.
        this.m_146870_();
    }

    /** Não atordoa o dono, os bosses próprios nem jogadores em criativo. */
    private static boolean podeAtordoar(Entity dono, LivingEntity v) {
        if (v == dono || TecnicasKiUtil.bossNosso(v)) return false;
        return !(v instanceof Player p) || !p.m_7500_();
    }
}
