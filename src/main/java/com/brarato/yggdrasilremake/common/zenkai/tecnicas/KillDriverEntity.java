package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.combat.util.MultipartTargeting;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.ki.KiDiskEntity;
import com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity;
import com.dragonminez.common.stats.techniques.KiAttackData;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Disco da técnica <em>Kill Driver</em>: nasce à frente do dono, sobe e cresce enquanto carrega e,
 * ao disparar, voa até o alvo travado (ou o ponto da mira) e explode ao tocar alguém, bater ou
 * acabar a vida.
 */
public class KillDriverEntity extends KiDiskEntity {

    /** Raio cheio base do disco, antes da escala pela força da carga. */
    public static final float RAIO = 4.0f;
    /** Fração do raio cheio com que o disco nasce. */
    public static final float FORMA = 0.35f;
    /** Meia espessura do disco, em fração do raio. */
    public static final float TUBO = 0.11f;
    /** Ticks de crescimento do disco. */
    public static final int CRESCE_TICKS = 12;
    /** Janela, em ticks de vida, em que o disco sobe e cresce até o raio cheio. */
    private static final int SOBE_DE = 30;
    /**
     * The rise lasts SOBE_ATE − SOBE_DE = 8 ticks of life: ticks 30 to 38.
     */
    private static final int SOBE_ATE = 38;
    /** Limites do tempo de voo depois do disparo, em ticks. */
    private static final int VOO_MIN = 40;
    private static final int VOO_MAX = 100;
    /** Velocidade mínima do disparo. */
    private static final float VELOCIDADE_MIN = 0.6f;
    /** Distância do ponto da mira quando não há alvo travado. */
    private static final double MIRA = 100.0;
    /** Raio da explosão ESFÉRICA do impacto. */
    private static final double RAIO_DA_EXPLOSAO = 5.5;
    /** Folga ao longo do eixo do disco na detecção de toque. */
    private static final double FOLGA = 0.3;

    /** Raio cheio do disco, calculado na carga pela força. */
    private transient float raioCheio = RAIO;
    /** Trava para explodir uma vez só. */
    private transient boolean explodiu;

    public KillDriverEntity(EntityType<? extends Projectile> tipo, Level level) {
        super((EntityType) tipo, level);
        this.m_20242_(true); // sem gravidade: o disco flutua enquanto acompanha o dono
        // The explosion here only hurts entities and never changes blocks.
        this.setBlockDestructionEnabled(false); // não quebra blocos
    }

    /**
     * Cria o disco parado à frente do dono, com o raio cheio escalado pela força da carga, e o
     * adiciona ao mundo.
     */
    public static KillDriverEntity carregar(LivingEntity dono, KiAttackData data, float dano, float tamanho) {
        KillDriverEntity k = new KillDriverEntity((EntityType<? extends Projectile>) TecnicasEntidades.KILL_DRIVER.get(), dono.m_9236_());
        k.m_5602_(dono);
        k.setKiType(data.getKiType().ordinal());
        k.setKiDamage(dano);
        k.setKiSpeed(data.getSpeed()); // velocidade do data; o disparo usa esta
        k.setColors(data.getColorInterior(), data.getColorExterior(), data.getColorOutline());
        k.setArmorPenetration(data.getArmorPenetration());
        // o raio cheio acompanha a força da carga (limitada entre 0.75 e 1.5)
        float escala = Mth.m_14036_(tamanho, 0.75f, 1.5f);
        k.raioCheio = RAIO * escala;
        k.setSize(k.raioCheio * FORMA);
        k.setFiring(false);          // parado até o disparo
        k.setMaxLife(99999);         // o disparo troca este valor
        k.setCastTime(VOO_MIN);
        // Placed before being added to the world, so it appears at the follow spot from the start.
        k.seguirDono(dono); // já nasce na posição de seguir
        k.setTechniqueId(data.getId());
        dono.m_9236_().m_7967_(k);
        return k;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // hitbox fixa e pequena, independente do tamanho do disco
        return EntityDimensions.m_20395_(0.5f, 0.5f);
    }

    @Override
    public void m_8119_() {
        // Super runs first; then the follow position overrides any movement it applied.
        super.m_8119_();
        // até o disparo, o disco acompanha o dono vivo
        if (!this.isFiring() && !this.m_213877_() && this.m_19749_() instanceof LivingEntity dono && dono.m_6084_()) {
            this.seguirDono(dono);
        }
    }

    /**
     * Posiciona o disco à frente do dono. Entre {@link #SOBE_DE} e {@link #SOBE_ATE} ticks de vida
     * ele sobe acima da cabeça, chega mais perto e cresce até o raio cheio.
     */
    private void seguirDono(LivingEntity dono) {
        // 0 before tick 30, 0.5 at tick 34, and 1 from tick 38 on.
        float sobe = Mth.m_14036_((this.f_19797_ - SOBE_DE) / (float) (SOBE_ATE - SOBE_DE), 0.0f, 1.0f);
        // Only the server changes the size. Both sides compute the position from the current size.
        if (!this.m_9236_().f_46443_) {
            float r = this.raioCheio * Mth.m_14179_(sobe, FORMA, 1.0f);
            // The tolerance skips setting a size that has not changed.
            if (Math.abs(this.getSize() - r) > 0.001f) {
                this.setSize(r);
            }
        }
        Vec3 frente = Vec3.m_82498_(0.0f, dono.m_146908_());
        // Size is added at the top so the disk clears the head. With height 1.8 and size 6.0, the
        // height goes from 1.17 to 2.07 + 6.0 = 8.07 above the feet.
        double altura = Mth.m_14139_(sobe, dono.m_20206_() * 0.65, dono.m_20206_() * 1.15 + this.getSize());
        double adiante = Mth.m_14139_(sobe, 1.0, 0.3);
        Vec3 c = dono.m_20182_().m_82549_(frente.m_82490_(adiante)).m_82520_(0.0, altura, 0.0);
        this.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        // The velocity stays zero while following, which normal() relies on before firing.
        this.m_20256_(Vec3.f_82478_);
    }

    /** Dispara sem alvo travado, na direção da mira do dono. */
    public void fireHability(int vida) {
        disparar(vida, null);
    }

    /**
     * Dispara o disco no raio cheio: voa até o centro do alvo, se vivo, ou até o ponto da mira do
     * dono, por {@code vida} ticks (limitado entre {@link #VOO_MIN} e {@link #VOO_MAX}), com
     * velocidade de pelo menos {@link #VELOCIDADE_MIN}.
     */
    public void disparar(int vida, LivingEntity alvo) {
        if (Math.abs(this.getSize() - this.raioCheio) > 0.001f) {
            this.setSize(this.raioCheio); // o tiro parte no tamanho cheio
        }
        this.setFiring(true);
        this.setFireTick(this.f_19797_);
        // maxLife becomes an absolute tick. Fired at tick 50 with vida 150 gives 50 + 100 = 150;
        // with vida 10 it gives 50 + 40 = 90.
        this.setMaxLife(this.f_19797_ + Mth.m_14045_(vida, VOO_MIN, VOO_MAX));
        // alvo vivo: mira no centro dele; senão, no ponto da mira do dono
        Vec3 dir = null;
        if (this.m_19749_() instanceof LivingEntity dono) {
            Vec3 mira = (alvo != null && alvo.m_6084_())
                ? alvo.m_20191_().m_82399_()
                : TecnicasKiUtil.pontoDaMira(dono, MIRA);
            dir = mira.m_82546_(this.m_20182_());
        }
        // With no living owner, or a target on top of the disk, it falls back to normal().
        // Velocity is still zero at this point, so that is the owner's facing.
        if (dir == null || dir.m_82556_() < 1e-6) dir = this.normal();
        float velocidade = Math.max(VELOCIDADE_MIN, this.getKiSpeed());
        // The raised speed is stored back, so it lasts beyond this shot.
        this.setKiSpeed(velocidade);
        this.m_20256_(dir.m_82541_().m_82490_(velocidade));
        this.f_19812_ = true;
        this.m_5496_(MainSounds.KI_BEAM_FIRE.get(), 2.5F, 0.8F);
        if (this.m_19749_() instanceof Player) {
            this.triggerAnimationPacket("_fire");
        }
    }

    /** Eixo do disco: a direção do voo quando disparado; senão, para onde o dono olha. */
    public Vec3 normal() {
        Vec3 v = this.m_20184_();
        // Following zeroes the velocity, so before firing, or while stopped, the owner's yaw is
        // used instead.
        if (this.isFiring() && v.m_82556_() > 1e-6) return v.m_82541_();
        if (this.m_19749_() != null) return Vec3.m_82498_(0.0f, this.m_19749_().m_146908_());
        return new Vec3(0, 0, 1);
    }

    @Override
    protected void onKiTick() {
        if (this.m_9236_().f_46443_) return;
        if (this.explodiu) return;
        // The owner check runs before the firing check, so a charging disk also disappears with
        // its owner.
        if (this.m_19749_() == null) {
            this.m_146870_(); // sem dono, o disco não fica órfão no mundo
            return;
        }
        if (!this.isFiring()) return;

        // explode ao fim da vida ou ao tocar alguém pelo caminho
        if (this.f_19797_ >= this.getMaxLife() || this.tocaAlguem()) this.explodir();
    }

    /**
     * Toca alguém que pode ferir: o centro do corpo está perto do plano do disco (distância axial)
     * e dentro do raio (distância radial), com a metade do tamanho do alvo como margem.
     */
    private boolean tocaAlguem() {
        Vec3 c = this.m_20182_();
        Vec3 normal = this.normal();
        double raio = this.getSize();
        double tubo = raio * TUBO;
        AABB busca = new AABB(c, c).m_82400_(raio + tubo + 2.0); // filtro BARATO; a conta FINA vem abaixo
        for (LivingEntity v : this.m_9236_().m_45976_(LivingEntity.class, busca)) {
            if (!v.m_6084_() || v.m_5833_() || !this.shouldDamage(v)) continue;
            Vec3 d = v.m_20191_().m_82399_().m_82546_(c);
            // The axial part is the distance along the flight axis. The radial part is the
            // distance from that axis.
            double axial = d.m_82526_(normal);                              // ao longo do eixo do disco
            double radial = d.m_82546_(normal.m_82490_(axial)).m_82553_();  // distância ao eixo
            double metade = Math.max(v.m_20205_(), v.m_20206_()) * 0.5;
            // Raio 4.0 gives tubo 0.44. For a 0.6 × 1.8 target metade is 0.9, so the axial limit
            // is 0.44 + 0.9 + 0.3 = 1.64 and the radial limit is 4.0 + 0.44 + 0.9 = 5.34.
            if (Math.abs(axial) > tubo + metade + FOLGA) continue;
            if (radial <= raio + tubo + metade) return true;
        }
        return false;
    }

    /** O alvo está dentro da margem de toque do disco, com a mesma conta de {@link #tocaAlguem()}. */
    private boolean encosta(LivingEntity v, Vec3 c, Vec3 normal, double raio, double tubo) {
        Vec3 d = v.m_20191_().m_82399_().m_82546_(c);
        double axial = d.m_82526_(normal);
        double radial = d.m_82546_(normal.m_82490_(axial)).m_82553_();
        double metade = Math.max(v.m_20205_(), v.m_20206_()) * 0.5;
        return Math.abs(axial) <= tubo + metade + FOLGA && radial <= raio + tubo + metade;
    }

    /** Disco disparado que acerta alguém que pode ferir: explode. */
    @Override
    protected void m_5790_(EntityHitResult acerto) {
        // Touching something it may not harm does not detonate the disk.
        if (!this.m_9236_().f_46443_ && this.isFiring() && this.shouldDamage(acerto.m_82443_())) {
            this.explodir();
        }
    }

    /** Disco disparado que bate num bloco: explode. */
    @Override
    protected void m_8060_(BlockHitResult acerto) {
        if (!this.m_9236_().f_46443_ && this.isFiring()) {
            this.explodir();
        }
    }

    /**
     * Detona a explosão ESFÉRICA do impacto: dano em quem está no raio + knockback pra fora, a
     * explosão visual, a onda de partículas e o som. Depois o disco some.
     */
    private void explodir() {
        if (this.explodiu || !(this.m_9236_() instanceof ServerLevel sl)) return;
        this.explodiu = true; // bloco e entidade podem chegar no mesmo tick: explode uma vez só
        Vec3 c = this.m_20182_();
        Vec3 normal = this.normal();
        double raio = this.getSize();
        double tubo = raio * TUBO;
        double alcance = Math.max(RAIO_DA_EXPLOSAO, raio + tubo + 2.0);
        for (LivingEntity v : (List<LivingEntity>) (List) MultipartTargeting.collectTargets(sl,
            new AABB(c, c).m_82400_(alcance))) {
            if (!v.m_6084_() || v.m_5833_() || !this.shouldDamage(v)) continue;
            // The cube from collectTargets is trimmed to the 5.5-block sphere, plus whoever the disk touches.
            if (!MultipartTargeting.withinRadius(v, c, RAIO_DA_EXPLOSAO) && !this.encosta(v, c, normal, raio, tubo)) continue;
            // zera o i-frame: cada impacto conta
            v.f_19802_ = 0;
            // bloqueado: sem knockback
            if (!applyDamageOrHeal(v, this.getKiDamage())) continue;
            this.onSuccessfulHit(v);
            // recuo pra fora do centro; em cima do centro, na direção do voo
            Vec3 d = v.m_20191_().m_82399_().m_82546_(c);
            // A target at the very center is pushed along the flight direction. If that is zero
            // too, it gets only the upward push.
            Vec3 empurra = d.m_82556_() < 1.0e-4 ? this.m_20184_() : d;
            empurra = empurra.m_82556_() < 1.0e-6 ? Vec3.f_82478_ : empurra.m_82541_().m_82490_(1.3);
            // Only the horizontal part of empurra is used: 1.3 outward plus 0.55 up, added to the
            // target's current velocity.
            v.m_20256_(v.m_20184_().m_82520_(empurra.f_82479_, 0.55, empurra.f_82481_));
            v.f_19812_ = true;
            v.f_19864_ = true;
        }
        KiExplosionVisualEntity visual = new KiExplosionVisualEntity(
            MainEntities.KI_EXPLOSION_VISUAL.get(), sl);
        visual.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        // The visual uses 90% of the disk's size at the moment it detonates.
        visual.setupExplosion(this.getColor(), this.getColorBorder(), this.getColorOutline(),
            this.getSize() * 0.90f);
        sl.m_7967_(visual);
        sl.m_8767_(
            (SimpleParticleType) MainParticles.KI_SPLASH_WAVE.get(),
            c.f_82479_, c.f_82480_, c.f_82481_, 0, this.getColorBorder(), 8.8, 0, 1);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
            (SoundEvent) MainSounds.KI_EXPLOSION_IMPACT.get(),
            SoundSource.PLAYERS, 3.0F, 0.8F);
        this.m_146870_();
    }
}
