package com.brarato.yggdrasilremake.common.zenkai.fauna;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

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
 * Aranha-Vampa — pequena e agressiva, persegue jogadores e ataca corpo a corpo.
 * Flutua na água, foge da fera-vampa e de vez em quando vai beber numa borda d'água
 * próxima.
 */
public class AranhaVampaEntity extends Monster implements GeoEntity {

    /** Ação atual (sincronizada) -> seleciona a animação. Ver classe BeberGoal. */
    public static final int ACAO_NADA = 0;      // anda, ataca, idles
    public static final int ACAO_BEBER = 1;     // bebendo de uma borda
    public static final int ACAO_ASSUSTADA = 2;  // assustada

    /**
     * Synced so the client can pick the animation from the server's action. Its default is defined
     * in m_8097_ below.
     */
    private static final EntityDataAccessor<Integer> ACAO =
            SynchedEntityData.m_135353_(AranhaVampaEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = new SingletonAnimatableInstanceCache(this);

    public AranhaVampaEntity(EntityType<? extends Monster> tipo, Level level) {
        super(tipo, level);
        // Evita caminhos que passem pela água.
        m_21441_(BlockPathTypes.WATER, 8.0F);
    }

    /**
     * Atributos Forge. São registrados via EntityAttributeCreationEvent (em VampaFauna).
     */
    public static AttributeSupplier createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 20.0D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22265_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the default ACAO_NADA. anima reads this value on the client, so the entry must
        // exist before the first read.
        this.f_19804_.m_135372_(ACAO, ACAO_NADA);
    }

    public int acao() {
        return this.f_19804_.m_135370_(ACAO);
    }

    /**
     * Takes any int without a range check. BeberGoal sets ACAO_BEBER at the edge and ACAO_NADA
     * when it stops. Any value other than 1 or 2 shows the movement or idle clips.
     */
    public void acao(int valor) {
        this.f_19804_.m_135381_(ACAO, valor);
    }

    @Override
    protected void m_8099_() {
        // Bóia, foge da fera, persegue jogadores e, sem alvo, às vezes vai beber.
        this.f_21345_.m_25352_(0, new FloatGoal(this));                        // cabeça acima d'água
        // Foge de fera-vampa próxima (a aranha não ataca a fera).
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, FeraVampaEntity.class, 10.0F, 1.5D, 1.7D));
        // Lower numbers win. Melee at 2 outranks BeberGoal at 3, and BeberGoal also refuses to run
        // while a target is set.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2D, false));     // ataca jogadores
        this.f_21345_.m_25352_(3, new BeberGoal(this));                        // só sem alvo
        this.f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        // BeberGoal watches the target this goal sets, so drinking stops once a player is
        // targeted.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ==== Animação (GeckoLib) ====

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the transition length in ticks when the clip changes.
        controllers.add(new AnimationController<>(this, "principal", 4, this::anima));
    }

    /**
     * The action is checked before movement, so drinking or fright overrides walking even if the
     * spider is still sliding.
     */
    private <T extends GeoAnimatable> PlayState anima(AnimationState<T> estado) {
        AnimationController<T> c = estado.getController();
        int acao = acao();
        if (acao == ACAO_BEBER) {
            c.setAnimation(RawAnimation.begin().thenLoop("aranha.beber"));
            return PlayState.CONTINUE;
        }
        if (acao == ACAO_ASSUSTADA) {
            c.setAnimation(RawAnimation.begin().thenPlay("aranha.assustada"));
            return PlayState.CONTINUE;
        }
        // Above 0.02 counts as moving, and above 0.42 switches from walk to run. At 0.02 or below
        // it is idle.
        float passo = this.f_267362_.m_267731_(); // velocidade de passos animada
        if (passo > 0.02F) {
            c.setAnimation(RawAnimation.begin().thenLoop(passo > 0.42F ? "aranha.correr" : "aranha.andar"));
            return PlayState.CONTINUE;
        }
        // Ociosa: idle1 ou idle2, escolhido estavelmente pelo id (não aleatória por tick).
        c.setAnimation(RawAnimation.begin().thenLoop(this.m_19879_() % 3 == 0 ? "aranha.idle2" : "aranha.idle"));
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // Pode sumir quando está longe dos jogadores.
    @Override
    public boolean m_6785_(double distancia) {
        return true;
    }
}
