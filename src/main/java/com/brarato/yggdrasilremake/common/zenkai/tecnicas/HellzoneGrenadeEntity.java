/*
 * Runs a scripted ki technique on the server. While the owner charges, two orbs are held in the
 * owner's hands. Once fired, four quick throws dive at the target. Next, a shell of 18 to 48 orbs
 * spreads over a sphere around the target, clipped short of walls. The shell then dives inward,
 * and the sequence ends in an area blast with bursts and a crater. carregar spawns the entity at
 * charge start, and disparar must then lock a target, fix the orb count and fill the slot queues.
 * After that, onKiTick advances a step counter and starts each phase at fixed steps around a
 * shared anchor that trails the target.
 */
package com.brarato.yggdrasilremake.common.zenkai.tecnicas;

import com.dragonminez.common.combat.logic.player.TargetHelper;
import com.dragonminez.common.combat.util.MultipartTargeting;
import com.dragonminez.common.init.MainEntities;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.init.MainSounds;
import com.dragonminez.common.init.entities.ki.KiBlastEntity;
import com.dragonminez.common.init.entities.ki.KiExplosionVisualEntity;
import com.dragonminez.common.stats.techniques.KiAttackData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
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
 * Hellzone Grenade — orbes de ki cercam o alvo numa casca, convergem sobre ele
 * e terminam numa explosão final.
 */
public class HellzoneGrenadeEntity extends KiBlastEntity {

    private static final int RENDER = 15;
    private static final int CONTORNO_DO_FINAL = 0xFF3B1F;

    /**
     * Timeline in steps after firing. Opening throws go at steps 0, 2, 4 and 6. The shell spreads
     * from step 7 through 28 and closes at 61. It converges at 69 and the final fires at 77.
     * Bursts run from 77 to 83, and the entity is removed at 95.
     */
    private static final int ARREMESSOS            = 4;
    private static final int INTERVALO             = 2;
    private static final int ESPALHA_DE            = ARREMESSOS + INTERVALO + 1;
    private static final int ESPALHA_ATE           = 28;
    private static final int PAIRA                 = 25;
    private static final int FECHA                 = 61;
    private static final int CONVERGE              = 69;
    private static final int FINAL              = 77;
    private static final int ESTOUROS             = 7;
    private static final int FIM                   = FINAL + ESTOUROS + 11;

    /**
     * The charge maps linearly onto this range. A charge of 0.875 against CARGA_MAXIMA 1.75 gives
     * progress 0.5, so round(18 + 0.5 × 30) = 33 orbs.
     */
    private static final int MIN_ORBES = 18;
    private static final int MAX_ORBES = 48;
    private static final float CARGA_MAXIMA  = 1.75f;

    /**
     * These three shares add up to the full ki damage. With 100 damage, each opening throw carries
     * 3.75, each of 33 shell orbs about 1.21, and the final 45.
     */
    private static final float PARTE_ABERTURA      = 0.15f;
    private static final float PARTE_CONVERGENCIA  = 0.40f;
    private static final float PARTE_FINAL      = 0.45f;

    public static final double MIRA = 48;
    private static final double SEGUE_O_ALVO            = 0.35;
    private static final double RAIO_BASE             = 3.5;
    private static final double RAIO_MAXIMO             = 9.0;
    private static final double MARGEM_DA_PAREDE        = 0.8;
    private static final double REFAZ_VAGAS  = 0.75;

    /**
     * Slot directions only reach down to this height on the unit sphere, so no slot sits deep
     * below the target.
     */
    private static final double VAGA_MAIS_BAIXA  = -0.45;
    private static final double ARCO  = 0.9;

    private static final float CRUZEIRO_MINIMO            = 1.3f;
    private static final float VELOCIDADE_ABERTURA     = 2.2f;
    private static final float VELOCIDADE_CONVERGENCIA = 1.6f;
    private static final float CRATERA         = 2.5f;

    /**
     * orbes tracks every orb spawned, including hand orbs and opening throws, so that removal can
     * discard them. casca holds only the shell orbs that the later phases steer.
     */
    private final List<HellzoneOrbeEntity> orbes   = new ArrayList<>();
    private final List<HellzoneOrbeEntity> casca  = new ArrayList<>();
    private final Deque<Vec3> vagasDireita  = new ArrayDeque<>();
    private final Deque<Vec3> vagasEsquerda = new ArrayDeque<>();

    private int nOrbes;
    private int alvoId = -1;
    /**
     * Point the shell is built around. It stays null until disparar locks a target, and onKiTick
     * does nothing while it is null.
     */
    private Vec3 ancora;
    /**
     * Anchor position at the last wall-clipping pass. It lets guiarCasca skip raycasts until the
     * anchor has drifted far enough.
     */
    private Vec3 ancoraDasVagas;
    private double raioDaCasca = RAIO_BASE;

    private boolean fechou;
    private boolean convergiu;
    private boolean finalFeito;
    private boolean maosFeitas;

    private int passo;

    private HellzoneOrbeEntity orbeDireita;
    private HellzoneOrbeEntity orbeEsquerda;

    public HellzoneGrenadeEntity(EntityType<? extends Projectile> tipo, Level level) {
        super((EntityType) tipo, level);
        this.m_20242_(true);
    }

    /**
     * Called when charging starts. It requires a non-null alvo and remembers that target's id as
     * the fallback for disparar. The grenade is not firing yet and has a very large max life, so
     * it stays alive for the whole charge. It is placed at the owner's anchor, raised by a tenth
     * of the owner's height divided by ownerScaleOf.
     */
    public static HellzoneGrenadeEntity carregar(LivingEntity dono, KiAttackData data, float dano, float tamanho, LivingEntity alvo) {
        HellzoneGrenadeEntity h = new HellzoneGrenadeEntity(TecnicasEntidades.HELLZONE_GRENADE.get(), dono.m_9236_());
        h.m_5602_(dono);
        h.setKiRenderType(RENDER);
        h.setKiType(data.getKiType().ordinal());
        h.setKiDamage(dano);
        h.setKiSpeed(data.getSpeed());
        h.setColors(data.getColorInterior(), data.getColorExterior(), data.getColorOutline());
        h.setArmorPenetration(data.getArmorPenetration());
        h.setSize(tamanho);
        h.setFiring(false);
        h.setMaxLife(99999);
        h.setCastTime(40);

        float cima = dono.m_20206_() * 0.1f / ownerScaleOf(dono);
        h.setCastOffsets(0f, cima, 0f);
        Vec3 p = TecnicasKiUtil.ancoraDoDmz(dono, 0f, cima, 0f, 0f);
        h.m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);

        h.alvoId = alvo.m_19879_();

        h.playInitialSound(MainSounds.KI_EXPLOSION_CHARGE.get());

        h.setTechniqueId(data.getId());
        dono.m_9236_().m_7967_(h);
        return h;
    }

    /**
     * A locked id wins if it resolves through TargetHelper to a living enemy. Otherwise the method
     * takes the first living enemy along the owner's aim, out to MIRA (48).
     */
    public static LivingEntity acharAlvo(LivingEntity dono, int travadoId) {
        if (travadoId >= 0) {
            Entity e = dono.m_9236_().m_6815_(travadoId);
            if (e != null && TargetHelper.resolveHittable(e) instanceof LivingEntity travado
                    && TecnicasKiUtil.inimigo(dono, travado)) {
                return travado;
            }
        }
        return TecnicasKiUtil.vivoNaMira(dono, MIRA, v -> TecnicasKiUtil.inimigo(dono, v));
    }

    /**
     * Target priority is locked id, then aim, then the target stored at charge. It returns false
     * and changes nothing if no owner or no target is found. prenderAlvo must run before
     * montarVagas so the anchor and radius are set. nOrbes must be set before montarVagas, which
     * generates exactly that many slots. Max life is set FIM + 1 = 96 beyond the current count, so
     * the entity outlives the last scripted step.
     */
    public boolean disparar(float carga, int travadoId) {
        if (!(this.m_19749_() instanceof LivingEntity dono)) return false;

        LivingEntity alvo = acharAlvo(dono, travadoId);
        if (alvo == null) alvo = alvoDaCarga(dono);
        if (alvo == null) return false;
        prenderAlvo(alvo);

        this.setFiring(true);
        this.setFireTick(this.f_19797_);
        this.setMaxLife(this.f_19797_ + FIM + 1);

        float progresso = Mth.m_14036_(carga / CARGA_MAXIMA, 0f, 1f);
        this.nOrbes = Math.round(Mth.m_14179_(progresso, (float) MIN_ORBES, (float) MAX_ORBES));

        montarVagas(dono);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                MainSounds.KIBLAST_ATTACK.get(), SoundSource.PLAYERS, 1.0f, 0.8f);
        if (dono instanceof Player) this.triggerAnimationPacket("_fire");
        return true;
    }

    private LivingEntity alvoDaCarga(LivingEntity dono) {
        // The stored target counts only if it still resolves to a living enemy within MIRA. That
        // is checked as squared distance against 48² = 2304.
        if (this.alvoId < 0 || !(this.m_9236_().m_6815_(this.alvoId) instanceof LivingEntity guardado)) return null;
        if (!TecnicasKiUtil.inimigo(dono, guardado) || guardado.m_20280_(dono) > MIRA * MIRA) return null;
        return guardado;
    }

    private void prenderAlvo(LivingEntity alvo) {
        this.alvoId = alvo.m_19879_();
        this.ancora = alvo.m_20191_().m_82399_();
        double extensao = Math.max(alvo.m_20205_(), alvo.m_20206_()) * 0.5;
        // The radius grows with the technique's size and half the target's larger dimension,
        // capped at 9. Size 1 on a 0.6 × 1.8 target gives 3.5 + 0.6 + 0.9 = 5.0.
        this.raioDaCasca = Math.min(RAIO_MAXIMO, RAIO_BASE + getSize() * 0.6 + extensao);
    }

    /**
     * Builds golden-angle spiral directions with y stepping evenly from 1 down to -0.45, rotated
     * by a random spin. A Fisher–Yates pass shuffles them so consecutive picks land scattered.
     * Finally, each direction is split by its dot product with the owner's right-hand vector,
     * built from yaw + 90. A value of zero counts as right.
     */
    private void montarVagas(LivingEntity dono) {
        Vec3 direita = Vec3.m_82498_(0f, dono.m_146908_() + 90f);
        List<Vec3> direcoes = new ArrayList<>(this.nOrbes);
        double aurea = Math.PI * (3 - Math.sqrt(5));
        double giro = f_19796_.m_188500_() * Math.PI * 2;
        for (int i = 0; i < this.nOrbes; i++) {
            double y = Mth.m_14139_((i + 0.5) / this.nOrbes, 1, VAGA_MAIS_BAIXA);
            double anel = Math.sqrt(Math.max(0, 1 - y * y));
            double theta = giro + aurea * i;
            direcoes.add(new Vec3(Math.cos(theta) * anel, y, Math.sin(theta) * anel));
        }
        for (int i = direcoes.size() - 1; i > 0; i--) {
            int j = f_19796_.m_188503_(i + 1);
            Vec3 troca = direcoes.get(i);
            direcoes.set(i, direcoes.get(j));
            direcoes.set(j, troca);
        }

        for (Vec3 d : direcoes) {
            if (d.m_82526_(direita) >= 0) this.vagasDireita.add(d);
            else this.vagasEsquerda.add(d);
        }
    }

    /**
     * Pulls from the requested side first and then from the other, so uneven splits still drain
     * both queues.
     */
    private Vec3 proximaVaga(boolean direita) {
        Deque<Vec3> preferida = direita ? this.vagasDireita : this.vagasEsquerda;
        Deque<Vec3> outra = direita ? this.vagasEsquerda : this.vagasDireita;
        if (!preferida.isEmpty()) return preferida.poll();
        if (!outra.isEmpty()) return outra.poll();
        // Listas já gastas — uma vaga aleatória um pouco acima do centro.
        double theta = f_19796_.m_188500_() * Math.PI * 2;
        return new Vec3(Math.cos(theta), 0.3, Math.sin(theta)).m_82541_();
    }

    /**
     * Returns an offset from the anchor, not a world position. A slot 5 out, with a wall hit 3.0
     * from the anchor, is shortened to 3.0 − 0.8 = 2.2. The 0.6 floor keeps the orb from
     * collapsing onto the anchor in tight spaces.
     */
    private Vec3 deslocamentoDaVaga(Vec3 direcao) {
        Vec3 desejado = ancora.m_82549_(direcao.m_82490_(this.raioDaCasca));
        BlockHitResult parede = this.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(
                ancora, desejado,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, this));
        if (parede.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS) {
            return direcao.m_82490_(this.raioDaCasca);
        }
        double alcance = Math.max(0.6, ancora.m_82554_(parede.m_82450_()) - MARGEM_DA_PAREDE);
        return direcao.m_82490_(alcance);
    }

    /**
     * Orb travel speed is the ki speed, but never below 1.3.
     */
    private float cruzeiro() {
        return Math.max(CRUZEIRO_MINIMO, this.getKiSpeed());
    }

    private HellzoneOrbeEntity novaOrbe(LivingEntity dono, boolean direita) {
        HellzoneOrbeEntity o = HellzoneOrbeEntity.nova(this, dono, cruzeiro());
        Vec3 m = HellzoneOrbeEntity.posicaoDaMao(dono, direita);
        // Lowered by half the orb's m_20206_ so its middle, rather than its base, sits at the hand
        // point.
        o.m_6034_(m.f_82479_, m.f_82480_ - o.m_20206_() * 0.5, m.f_82481_);
        this.m_9236_().m_7967_(o);
        this.orbes.add(o);
        return o;
    }

    private void formarOrbesDasMaos(LivingEntity dono) {
        // Set before the orbs spawn, so the tick check in m_8119_ creates the pair only once per
        // charge.
        this.maosFeitas = true;
        this.orbeDireita = orbeDaMao(dono, true);
        this.orbeEsquerda = orbeDaMao(dono, false);
    }

    private HellzoneOrbeEntity orbeDaMao(LivingEntity dono, boolean direita) {
        HellzoneOrbeEntity o = HellzoneOrbeEntity.naMao(this, dono, direita, cruzeiro());
        this.m_9236_().m_7967_(o);
        this.orbes.add(o);
        return o;
    }

    private HellzoneOrbeEntity soltarDaMao(boolean direita) {
        // The field is cleared even when the orb is already removed, so each hand orb can be
        // released at most once.
        HellzoneOrbeEntity o = direita ? this.orbeDireita : this.orbeEsquerda;
        if (direita) this.orbeDireita = null;
        else this.orbeEsquerda = null;
        if (o == null || o.m_213877_()) return null;
        o.soltar();
        return o;
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) {
            // On the server, a missing owner or one for which m_6084_ is false ends the technique
            // at once, even mid-charge.
            if (!(this.m_19749_() instanceof LivingEntity dono) || !dono.m_6084_()) { this.m_146870_(); return; }
            if (!this.isFiring() && !this.maosFeitas) formarOrbesDasMaos(dono);
        }
        super.m_8119_();
        // Motion is zeroed after the parent update, so the grenade itself stays where it was
        // placed.
        this.m_20256_(Vec3.f_82478_);
    }

    @Override
    protected void onKiTick() {
        if (this.m_9236_().f_46443_ || !this.isFiring() || this.ancora == null) return;
        if (!(this.m_19749_() instanceof LivingEntity dono)) { this.m_146870_(); return; }

        // Each call consumes one step. The anchor is moved before guiarCasca, so orb goals use
        // this step's anchor.
        int t = this.passo++;
        seguirAlvo();

        if (t < ARREMESSOS * INTERVALO && t % INTERVALO == 0) {
            arremessoDeAbertura(dono, t / INTERVALO);
        }
        if (t >= ESPALHA_DE && t <= ESPALHA_ATE) {
            espalhar(dono, t);
        }
        if (!this.convergiu) {
            guiarCasca(t);
        }

        if (!this.fechou && t >= FECHA) {
            this.fechou = true;
            if (dono instanceof Player) this.triggerAnimationPacket("_clench");
        }

        if (!this.convergiu && t >= CONVERGE) {
            convergir();
        }

        // The final and the first burst both run on step 77, because the finalFeito flag is
        // checked again right after grandFinal sets it.
        if (!this.finalFeito && t >= FINAL) {
            grandFinal();
        }

        if (this.finalFeito && t < FINAL + ESTOUROS) {
            estouros();
        }

        if (t >= FIM) this.m_146870_();
    }

    /**
     * Throws alternate right, left, right, left. The first two (i = 0 and 1) release the charged
     * hand orbs and the last two spawn fresh ones, as does any throw whose hand orb is gone. The
     * aim is from the orb's centre straight at the anchor.
     */
    private void arremessoDeAbertura(LivingEntity dono, int i) {
        boolean direita = i % 2 == 0;
        HellzoneOrbeEntity o = i < ARREMESSOS / 2 ? soltarDaMao(direita) : null;
        if (o == null) o = novaOrbe(dono, direita);

        float dano = this.getKiDamage() * PARTE_ABERTURA / ARREMESSOS;
        float velocidade = Math.max(VELOCIDADE_ABERTURA, cruzeiro());
        o.mergulhar(this.alvoId, this.ancora, dano, velocidade, this.ancora.m_82546_(o.centro()), true);

        this.m_9236_().m_6263_(null, o.m_20185_(), o.m_20186_(), o.m_20189_(),
                MainSounds.KIBLAST_ATTACK.get(), SoundSource.PLAYERS, 0.6f, 1.1f + this.f_19796_.m_188501_() * 0.3f);
    }

    /**
     * Spawns enough orbs to keep pace with a 22-step window. devidas = ceil((t − 7 + 1) × n / 22),
     * so with n = 33 there are 2 due at step 7 and all 33 by step 28. Sides alternate by shell
     * size parity.
     */
    private void espalhar(LivingEntity dono, int t) {
        int janela = ESPALHA_ATE - ESPALHA_DE + 1;
        int devidas = Math.min(nOrbes, Mth.m_14167_((float) ((t - ESPALHA_DE + 1) * nOrbes) / janela));

        Vec3 direita = Vec3.m_82498_(0f, dono.m_146908_() + 90f);

        while (this.casca.size() < devidas) {
            boolean daDireita = this.casca.size() % 2 == 0;

            Vec3 direcao = proximaVaga(daDireita);
            HellzoneOrbeEntity o = novaOrbe(dono, daDireita);
            o.vaga(direcao, deslocamentoDaVaga(direcao), this.f_19796_.m_188500_() * Math.PI * 2);

            Vec3 meta = this.ancora.m_82549_(o.deslocamentoDaVaga);
            Vec3 rumo = meta.m_82546_(o.centro());
            // If the orb already sits at its goal, it launches along the owner's facing instead of
            // normalising a near-zero vector.
            rumo = rumo.m_82556_() < 1e-4 ? Vec3.m_82498_(0f, dono.m_146908_()) : rumo.m_82541_();
            // The launch is bent 0.9 toward the orb's own side and lifted by 0.3 to 0.7, so orbs
            // arc outward before homing on their slots.
            Vec3 lancamento = rumo.m_82549_(direita.m_82490_(daDireita ? ARCO : -ARCO))
                    .m_82520_(0, 0.3 + this.f_19796_.m_188500_() * 0.4, 0).m_82541_();
            o.buscar(meta, lancamento.m_82490_(cruzeiro()), cruzeiro());
            this.casca.add(o);
        }

        if (t % 2 == 0) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    MainSounds.KIBLAST_ATTACK.get(), SoundSource.PLAYERS, 0.35f, 1.3f + this.f_19796_.m_188501_() * 0.5f);
        }
    }

    /**
     * The anchor closes 35% of the remaining gap to the target's centre each step. With a 4-block
     * gap it moves 1.4, then about 0.91. It freezes once the final fires, or while the target is
     * missing or dead.
     */
    private void seguirAlvo() {
        if (this.alvoId < 0 || this.finalFeito) return;
        if (!(this.m_9236_().m_6815_(this.alvoId) instanceof LivingEntity alvo) || !alvo.m_6084_()) return;
        Vec3 c = alvo.m_20191_().m_82399_();
        this.ancora = this.ancora.m_82549_(c.m_82546_(this.ancora).m_82490_(SEGUE_O_ALVO));
    }

    /**
     * Wall clipping is redone only after the anchor drifts more than 0.75, compared squared. Every
     * step, each idle shell orb is retargeted to anchor plus offset, with a ±0.15 vertical sway
     * phased per orb. Diving orbs are left alone.
     */
    private void guiarCasca(int t) {
        if (this.ancoraDasVagas == null
                || this.ancoraDasVagas.m_82557_(this.ancora) > REFAZ_VAGAS * REFAZ_VAGAS) {
            this.ancoraDasVagas = this.ancora;
            for (HellzoneOrbeEntity o : this.casca) {
                if (!o.m_213877_()) o.deslocamentoDaVaga = deslocamentoDaVaga(o.direcaoDaVaga);
            }
        }
        for (HellzoneOrbeEntity o : this.casca) {
            if (o.m_213877_() || o.mergulhando) continue;
            double balanco = Math.sin(t * 0.3 + o.fase) * 0.15;
            o.meta = this.ancora.m_82549_(o.deslocamentoDaVaga).m_82520_(0, balanco, 0);
        }
    }

    private void convergir() {
        this.convergiu = true;
        // Each orb carries an equal share of the 40% convergence damage. max(1, …) avoids division
        // by zero when nOrbes is 0.
        float dano = this.getKiDamage() * PARTE_CONVERGENCIA / Math.max(1, this.nOrbes);

        for (HellzoneOrbeEntity o : this.casca) {
            if (o.m_213877_()) continue;

            o.mergulhar(this.alvoId, this.ancora, dano, VELOCIDADE_CONVERGENCIA, Vec3.f_82478_, false);
        }

        this.m_9236_().m_6263_(null, this.ancora.f_82479_, this.ancora.f_82480_, this.ancora.f_82481_,
                MainSounds.KI_BEAM_FIRE.get(), SoundSource.PLAYERS, 2.0f, 1.3f);
    }

    private void grandFinal() {
        // The flag is set before the server check, so the final is attempted once even where the
        // level is not a ServerLevel.
        this.finalFeito = true;
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 c = this.ancora;
        // The blast reaches one block past the shell radius. Candidates come from a cube and are
        // then trimmed by withinRadius.
        double raio = this.raioDaCasca + 1.0;
        float dano = this.getKiDamage() * PARTE_FINAL;

        // Dano e empurrão para cada alvo dentro do raio da explosão.
        for (LivingEntity v : (List<LivingEntity>) (List) MultipartTargeting.collectTargets(sl,
                new AABB(c, c).m_82400_(raio))) {
            if (!v.m_6084_() || v.m_5833_() || !shouldDamage(v)) continue;
            if (!MultipartTargeting.withinRadius(v, c, raio)) continue;
            v.f_19802_ = 0;
            // Targets that applyDamageOrHeal rejects get neither the hit callback nor the push.
            if (!applyDamageOrHeal(v, dano)) continue;
            onSuccessfulHit(v);
            Vec3 d = v.m_20191_().m_82399_().m_82546_(c);
            // The push is 0.8 horizontally away from the anchor plus 0.45 upward. A target centred
            // exactly on the anchor gets only the upward part.
            Vec3 empurra = d.m_82556_() < 1e-4 ? Vec3.f_82478_ : d.m_82541_().m_82490_(0.8);
            v.m_20256_(v.m_20184_().m_82520_(empurra.f_82479_, 0.45, empurra.f_82481_));
            v.f_19812_ = true;
            v.f_19864_ = true;
        }

        // Clarão, onda de choque e som da explosão final.
        KiExplosionVisualEntity visual = new KiExplosionVisualEntity(
                MainEntities.KI_EXPLOSION_VISUAL.get(), sl);
        visual.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        visual.setupExplosion(this.getColor(), this.getColorOutline(),
                CONTORNO_DO_FINAL, (float) this.raioDaCasca * 0.85f);
        sl.m_7967_(visual);
        sl.m_8767_((SimpleParticleType) MainParticles.KI_SPLASH_WAVE.get(), c.f_82479_, c.f_82480_, c.f_82481_,
                0, this.getColorOutline(), raio * 1.6, 0, 1);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, MainSounds.KI_EXPLOSION_IMPACT.get(),
                SoundSource.PLAYERS, 3.0f, 0.75f);
        sl.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11913_,
                SoundSource.PLAYERS, 4.0f, 0.7f);

        // The crater is carved at the block containing the anchor, sized by
        // scaledDestructionRadius(2.5).
        carveKiSphere(net.minecraft.core.BlockPos.m_274446_(c), scaledDestructionRadius(CRATERA), 2);

        // Only shell orbs are discarded here. Opening throws stay in orbes until removal.
        for (HellzoneOrbeEntity o : this.casca) {
            if (!o.m_213877_()) o.m_146870_();
        }
    }

    protected float castClearanceRadius() {
        return 0.0f;
    }

    /**
     * Each call spawns three explosion particles. y is drawn uniformly in [-1, 1] and scaled by
     * sqrt(1 − y²) around the circle, which spreads directions evenly over the sphere. Distances
     * run from 25% to 85% of the shell radius and sizes from 55% to 100%. An extra impact sound
     * plays when the random boolean is true.
     */
    private void estouros() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (int i = 0; i < 3; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2;
            double y = this.f_19796_.m_188500_() * 2 - 1;
            double anel = Math.sqrt(1 - y * y);
            double alcance = this.raioDaCasca * (0.25 + this.f_19796_.m_188500_() * 0.6);
            double tamanho = this.raioDaCasca * (0.55 + this.f_19796_.m_188500_() * 0.45);
            sl.m_8767_((SimpleParticleType) MainParticles.KI_EXPLOSION.get(),
                    this.ancora.f_82479_ + Math.cos(theta) * anel * alcance,
                    this.ancora.f_82480_ + y * alcance,
                    this.ancora.f_82481_ + Math.sin(theta) * anel * alcance,
                    0, tamanho, 0, 0, 1);
        }
        if (this.f_19796_.m_188499_()) {
            sl.m_6263_(null, this.ancora.f_82479_, this.ancora.f_82480_, this.ancora.f_82481_,
                    MainSounds.KI_EXPLOSION_IMPACT.get(), SoundSource.PLAYERS,
                    1.6f, 0.8f + this.f_19796_.m_188501_() * 0.3f);
        }
    }

    /**
     * These overrides make m_5603_ false for every entity and leave both hit handlers empty, so
     * damage set up here flows only through the orbs and grandFinal.
     */
    @Override protected boolean m_5603_(Entity alvo) { return false; }
    @Override protected void m_5790_(EntityHitResult acerto) {}
    @Override protected void m_8060_(BlockHitResult acerto) {}

    @Override
    public void m_142687_(Entity.RemovalReason motivo) {
        // On the server, every orb in orbes is discarded, including any still held or mid-flight.
        // None outlives the grenade, whatever the reason for removal.
        if (!this.m_9236_().f_46443_) {
            for (HellzoneOrbeEntity o : this.orbes) {
                if (!o.m_213877_()) o.m_146870_();
            }
        }
        super.m_142687_(motivo);
    }
}
