/*
 * Defines a fixed, invulnerable mining mob whose state and level are synced, so the client's
 * hitbox and animation track the server. The level is clamped to 1–10 on write and on read, and a
 * level sync refreshes the dimensions from the matching TAMANHO row. A right-click reuses the
 * Central's static AoClicar hook with null for the central, so the hook alone cannot tell which
 * Mineradora was clicked. Every state loops its clip through a single GeckoLib controller; none
 * plays once.
 */
package com.brarato.yggdrasilremake.common.zenkai.colony;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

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
 * Entidade invulnerável e imóvel da Mineradora, animada via GeckoLib.
 *
 * <p>Estados ({@code estado()}): 0 desativada, 1 repouso, 2 minerando,
 * 3 minerando rápido, 4 alerta. Nível {@code nivel()} ∈ [1,10] sincronizado
 * pro cliente; define o tamanho da hitbox pela tabela {@code TAMANHO}.
 */
public class MineradoraEntity extends Mob implements GeoEntity {

    /**
     * State codes kept in ESTADO. anima gives 1–4 their own clips and sends 0 or any unknown value
     * to the deactivated clip.
     */
    public static final int DESATIVADA      = 0;
    public static final int REPOUSO          = 1;
    public static final int MINERANDO        = 2;
    public static final int MINERANDO_RAPIDO = 3;
    public static final int ALERTA           = 4;

    /**
     * Synced state, written with no range check.
     */
    private static final EntityDataAccessor<Integer> ESTADO =
            SynchedEntityData.m_135353_(MineradoraEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced level, clamped by both accessors so that nivel() - 1 always indexes TAMANHO.
     */
    private static final EntityDataAccessor<Integer> NIVEL =
            SynchedEntityData.m_135353_(MineradoraEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Clamp limits, matching the ten TAMANHO rows.
     */
    public static final int NIVEL_MIN = 1;
    public static final int NIVEL_MAX = 10;

    /** {largura, altura} por nível (índice 0 = nível 1), usado pra hitbox. */
    private static final float[][] TAMANHO = {
            {6.75F, 4.01F},
            {6.75F, 4.01F},
            {6.75F, 4.01F},
            {6.75F, 4.01F},
            {7.87F, 4.01F},
            {7.87F, 4.01F},
            {8.04F, 4.01F},
            {8.04F, 4.01F},
            {8.04F, 4.53F},
            {8.85F, 4.78F},
    };

    /** Largura/altura do nível 1. */
    public static final float LARGURA = 6.75F;
    /**
     * These match TAMANHO's first row, so changing one without the other makes the level-1 values
     * disagree.
     */
    public static final float ALTURA  = 4.01F;

    /**
     * GeckoLib cache bound to this single entity.
     */
    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    /**
     * Sets these flags at construction, so spawned and loaded instances alike stay fixed, take no
     * damage and are not despawned.
     */
    public MineradoraEntity(EntityType<? extends MineradoraEntity> tipo, Level level) {
        super(tipo, level);
        m_21557_(true);     // no AI
        m_20242_(true);     // sem gravidade
        m_20331_(true);     // invulnerável
        m_21530_();         // persistente (não despawna)
    }

    /**
     * Overrides three attributes on Mob's defaults. Its health value of 512 is half the Central's
     * 1024.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 512.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Unlike the Central, it has no owner field; it starts deactivated at level 1.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ESTADO, DESATIVADA);
        f_19804_.m_135372_(NIVEL, NIVEL_MIN);
    }

    /**
     * Returns the raw state, which may hold any int.
     */
    public int estado() { return f_19804_.m_135370_(ESTADO); }
    public void estado(int v) { f_19804_.m_135381_(ESTADO, v); }

    /**
     * Clamps on read too, so a raw 0 reads as 1 and 12 reads as 10.
     */
    public int nivel() { return Math.max(NIVEL_MIN, Math.min(NIVEL_MAX, f_19804_.m_135370_(NIVEL))); }
    public void nivel(int v) { f_19804_.m_135381_(NIVEL, Math.max(NIVEL_MIN, Math.min(NIVEL_MAX, v))); }

    /**
     * Refreshes dimensions only for a level change. Levels 1–4 share the same row, so moving among
     * them refreshes to an unchanged size.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> chave) {
        super.m_7350_(chave);
        // Recalcula a hitbox quando o nível sincroniza.
        if (NIVEL.equals(chave)) m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // For example, level 9 reads row 8 and gives 8.04 wide by 4.53 tall; the pose is ignored.
        float[] t = TAMANHO[nivel() - 1];
        return EntityDimensions.m_20395_(t[0], t[1]);
    }

    @Override
    public void m_8119_() {
        // Runs only the base tick and then zeroes motion, so the mob never drifts.
        m_6075_();              // tick base, sem IA nem movimento
        m_20256_(Vec3.f_82478_);
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity outro) { }
    @Override public boolean m_6063_() { return false; }
    @Override public boolean m_6785_(double distancia) { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * Refuses all damage, on top of the invulnerable flag.
     */
    @Override public boolean m_6469_(DamageSource fonte, float dano) { return false; }

    @Override
    protected InteractionResult m_6071_(Player jogador, InteractionHand mao) {
        // Reusa o gancho da Central, sem central (null).
        if (!m_9236_().m_5776_() && jogador instanceof ServerPlayer sp) {
            // Reads the Central's volatile hook once into a local, so the check and the call use
            // the same value.
            var gancho = CentralColoniaEntity.aoClicar;
            if (gancho != null) gancho.abre(sp, null);
            // Consumed even when no hook is installed.
            return InteractionResult.CONSUME;
        }
        // Client side, or a non-ServerPlayer on the server; the result depends only on the side.
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }

    // ---- animação GeckoLib ----

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Um controlador que toca em loop o clipe do estado atual.
        controllers.add(new AnimationController<>(this, "principal", 4, this::anima));
    }

    /**
     * For example, state 2 loops mineradora.minerando, and state 0 or an unknown code loops
     * mineradora.desativada.
     */
    private <T extends GeoAnimatable> PlayState anima(AnimationState<T> evento) {
        String clipe = switch (estado()) {
            case REPOUSO          -> "mineradora.repouso";
            case MINERANDO        -> "mineradora.minerando";
            case MINERANDO_RAPIDO -> "mineradora.minerando_rapido";
            case ALERTA           -> "mineradora.alerta";
            default               -> "mineradora.desativada";
        };
        evento.getController().setAnimation(RawAnimation.begin().thenLoop(clipe));
        // Always continues, so the deactivated clip keeps looping too.
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
