package com.brarato.yggdrasilremake.common.zenkai.fauna;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animatable.instance.SingletonAnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Fera-Vampa — fica SUBMERSA e EMERGE para dar o bote quando uma presa chega perto;
 * come aranhas-vampa na hora e volta a submergir.
 *
 * A máquina de estados fica local (estado + contador de ticks) e roda no servidor; o
 * estado é sincronizado com o cliente para a animação. Entidade ESTÁTICA: sem IA e sem
 * movimento horizontal, e nunca sobe.
 */
public class FeraVampaEntity extends Monster implements GeoEntity {
    // Estados (sincronizados com o cliente para a animação).
    public static final int SUBMERSA = 0; // escondida, esperando presa
    /**
     * States are plain synced ints. An unknown value falls to default in both the tick switch and
     * anima, and both treat it as SUBMERSA.
     */
    public static final int EMERGINDO = 1; // transição submersa -> fora
    public static final int FORA = 2; // fora, ameaçando
    public static final int BOTE = 3; // dando a mordida
    public static final int COMENDO = 4; // comendo a aranha abatida
    public static final int SUBMERGINDO = 5; // transição fora -> submersa
    public static final int RUGINDO = 6; // grito de ameaça (sem mordida) — avisa, não pune

    /**
     * Written only on the server, because the client returns before the state machine runs.
     */
    private static final EntityDataAccessor<Integer> ESTADO =
            SynchedEntityData.m_135353_(FeraVampaEntity.class, EntityDataSerializers.f_135028_);

    /** Raio em que detecta uma presa. */
    private static final double ALCANCE = 10.0D;
    /** Raio do bote: só morde quem está dentro dele. */
    private static final double BOTE_ALCANCE = 7.0D;

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);
    /**
     * Ticks since the last state change. estado(int) resets it to 0 and the tick adds 1 before the
     * switch, so a new state first sees 1.
     */
    private int cronometro;
    /**
     * Set by morde and read and cleared at the end of BOTE, so it never carries into the next
     * bite.
     */
    private boolean comeu; // mata uma aranha no bote -> comeu

    public FeraVampaEntity(EntityType<? extends Monster> tipo, Level level) {
        super(tipo, level);
        this.f_21364_ = 12; // experiência ao morrer
    }

    public static AttributeSupplier createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 120.0D)       // vida alta
                .m_22268_(Attributes.f_22279_, 0.0D)         // estática: não anda
                .m_22268_(Attributes.f_22281_, 14.0D)        // dano da mordida
                .m_22268_(Attributes.f_22277_, 12.0D)        // alcance de detecção
                .m_22268_(Attributes.f_22284_, 8.0D)         // armadura
                .m_22268_(Attributes.f_22278_, 1.0D)         // sem knockback
                .m_22265_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ESTADO, SUBMERSA);
    }

    public int estado() { return this.f_19804_.m_135370_(ESTADO); }

    /**
     * Every state change resets the timer, so each duration below counts from the change.
     */
    private void estado(int valor) { this.f_19804_.m_135381_(ESTADO, valor); this.cronometro = 0; }

    @Override
    protected void m_8099_() {
        // Sem IA: estática. Toda decisão (bote) roda manualmente no tick do servidor.
    }

    // Não pode ser empurrada.
    @Override
    public boolean m_6094_() { return false; }

    // Respira debaixo d'água.
    @Override
    public boolean m_6040_() { return true; }

    @Override
    public boolean m_6063_() { return false; }

    @Override
    public boolean canDrownInFluidType(FluidType tipo) { return false; }

    /** Não monta em nada. */
    @Override
    protected boolean m_7341_(Entity entity) {
        return false;
    }

    /** Não empurra outras entidades. */
    @Override
    protected void m_7324_(Entity other) { }

    /** Não some quando está longe dos jogadores. */
    @Override
    public boolean m_6785_(double distancia) { return false; }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Estática: zera o movimento horizontal e só deixa cair, nunca subir.
        Vec3 vel = this.m_20184_();
        // Vertical speed is capped at 0, so it can fall or stay but never rise. Horizontal speed
        // is zeroed every tick.
        m_20334_(0.0D, Math.min(0.0D, vel.f_82480_), 0.0D);
        if (this.m_9236_().f_46443_) {
            return; // cliente só reflete (estado sincronizado)
        }
        this.cronometro++;
        // The prey is looked up again every tick, so the one bitten can differ from the one that
        // woke it.
        LivingEntity vitima = presaPerto();
        if (vitima != null) {
            this.m_21563_().m_24960_(vitima, 30F, 30F); // encara a vítima
        }
        switch (estado()) {
            case SUBMERSA -> {
                // Qualquer presa por perto a faz emergir.
                if (vitima != null) estado(EMERGINDO);
            }
            case EMERGINDO -> {
                // Leva 1.2s para subir; com presa vai direto ao bote, senão submerge.
                if (this.cronometro >= 24) estado(vitima != null ? BOTE : SUBMERGINDO);
            }
            case FORA -> {
                // Sem presa, submerge após 3s. Presa perto: bote. Presa longe: ruge após 2s.
                if (vitima == null) {
                    if (this.cronometro >= 60) estado(SUBMERGINDO);
                } else if (m_20280_(vitima) <= BOTE_ALCANCE * BOTE_ALCANCE) {
                    estado(BOTE);
                } else if (this.cronometro >= 40) {
                    estado(RUGINDO);
                }
            }
            case RUGINDO -> {
                // Grito sem mordida por 1.5s, depois volta a ameaçar.
                if (this.cronometro >= 30) estado(FORA);
            }
            case BOTE -> {
                // The timer rises by exactly 1 per tick, so tick 8 is hit once and the bite
                // happens once per BOTE. Ticks 9 to 15 only wait.
                if (this.cronometro == 8) {  // 0.4s: morde
                    morde(vitima);
                } else if (this.cronometro >= 16) {
                    boolean matou = this.comeu;
                    this.comeu = false;
                    // A miss or a bite on a player returns to FORA, not to the water.
                    estado(matou ? COMENDO : FORA);
                }
            }
            case COMENDO -> {
                // Come por 1.5s, então mergulha.
                if (this.cronometro >= 30) estado(SUBMERGINDO);
            }
            case SUBMERGINDO -> {
                // Leva 1s para mergulhar.
                if (this.cronometro >= 20) estado(SUBMERSA);
            }
            default -> estado(SUBMERSA);
        }
    }

    /** A mordida: dano de ataque no jogador; uma aranha-vampa morre na hora. */
    private void morde(LivingEntity vitima) {
        // The range is checked again here because EMERGINDO can enter BOTE with prey up to 10
        // blocks away.
        if (vitima == null || m_20280_(vitima) > BOTE_ALCANCE * BOTE_ALCANCE) return;
        boolean aranha = vitima instanceof AranhaVampaEntity;
        // A spider takes 1000 damage against its 24 health. A player takes the attack attribute,
        // 14.
        float dano = aranha ? 1000.0F : (float) m_21133_(Attributes.f_22281_);
        vitima.m_6469_(this.m_269291_().m_269333_(this), dano);
        // Marked as eaten whenever a spider was hit; the result of m_6469_ is not checked.
        if (aranha) this.comeu = true;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12357_,
                SoundSource.HOSTILE, 1.2F, 0.7F); // mordida! grave
    }

    /** Presa no raio: primeiro aranhas-vampa, senão o jogador mais próximo fora do criativo/espectador. */
    private LivingEntity presaPerto() {
        List<AranhaVampaEntity> aranhas = this.m_9236_().m_45976_(AranhaVampaEntity.class,
                this.m_20191_().m_82400_(ALCANCE));
        if (!aranhas.isEmpty()) {
            // Any spider in range wins over players, and the first in the list is taken, not the
            // nearest.
            return aranhas.get(0);
        }
        Player p = null;
        for (Player j : this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(ALCANCE))) {
            if (j.m_7500_() || j.m_5833_() || m_20280_(j) > ALCANCE * ALCANCE) continue;
            if (p == null || m_20280_(j) < m_20280_(p)) p = j;
        }
        // Players in creative or spectator mode are skipped; the nearest remaining one in range is taken.
        return p;
    }

    // ==== Animação (GeckoLib) ====

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // 3-tick transition between clips.
        controllers.add(new AnimationController<>(this, "principal", 3, this::anima));
    }

    private <T extends GeoAnimatable> PlayState anima(AnimationState<T> evento) {
        AnimationController<T> c = evento.getController();
        String clipe = switch (estado()) {
            case EMERGINDO -> "fera.emergir";
            case FORA -> "fera.idle";
            case BOTE -> "fera.bote";
            case COMENDO -> "fera.comer";
            case SUBMERGINDO -> "fera.submergir";
            case RUGINDO -> "fera.rugir";
            default -> "fera.submersa";
        };
        // submersa e fora repetem; os demais tocam uma vez.
        boolean emLoop = "fera.submersa".equals(clipe) || "fera.idle".equals(clipe);
        c.setAnimation(emLoop ? RawAnimation.begin().thenLoop(clipe) : RawAnimation.begin().thenPlay(clipe));
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
