/*
 * Defines a static visual mob that drives two GeckoLib controllers at once from synced data: a
 * looping state clip, and a one-shot clip held on its last frame. Server code calls setStateAnim,
 * playOnce and setScale. Tick clears the one-shot clip when its duration ends, and a bumped
 * counter lets the client restart the same clip. It rejects all damage and is not pushed. It saves
 * only the state clip, so a reload keeps the looping state while the one-shot clip and the scale
 * return to their defaults.
 */
package com.brarato.yggdrasilremake.common.zenkai.bosses;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Entidade visual estatica do computador Hatchiyack. Mantem um clip de estado em loop e
 * um clip avulso, ambos sincronizados por dados.
 */
public class HatchiyackComputerEntity extends Mob implements GeoEntity {
    public static final String ANIM_IDLE = "computer.idle";
    public static final String ANIM_PUMP = "computer.pump_energy";
    public static final String ANIM_VENT = "computer.vent";
    public static final String ANIM_OVERLOAD = "computer.overload";
    public static final String ANIM_COLORS = "computer.color_cycle";
    public static final String ANIM_POWER_UP = "computer.power_up";

    /**
     * Looping clip for the state controller; an empty value stops that controller.
     */
    private static final EntityDataAccessor<String> DATA_STATE =
            SynchedEntityData.m_135353_(HatchiyackComputerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * One-shot clip, cleared by tick when its countdown ends, which makes oncePredicate stop.
     */
    private static final EntityDataAccessor<String> DATA_ONCE =
            SynchedEntityData.m_135353_(HatchiyackComputerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Bumped by each playOnce so replaying the same clip restarts it on the client.
     */
    private static final EntityDataAccessor<Integer> DATA_ONCE_SEQ =
            SynchedEntityData.m_135353_(HatchiyackComputerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Default 1.0; a scale of 2.0 gives a 6.8 by 8.6 box.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(HatchiyackComputerEntity.class, EntityDataSerializers.f_135029_);

    // Dimensoes base (3.4 x 4.3 blocos) multiplicadas pela escala armazenada.
    private static final float BASE_WIDTH = 3.4f;
    private static final float BASE_HEIGHT = 4.3f;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final Map<String, RawAnimation> loopCache = new HashMap<>();
    private final Map<String, RawAnimation> onceCache = new HashMap<>();
    private int onceTicksLeft;
    /**
     * -1 never equals the initial counter value of 0, so the first one-shot clip seen forces a
     * reset.
     */
    private int lastOnceSeq = -1;

    public HatchiyackComputerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Estatico: sem gravidade, invulneravel, sem IA e sem fisica.
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_21557_(true);
        this.f_19794_ = true;
        this.m_21530_(); // nunca despawna
    }

    /**
     * Starts from the base mob attributes and sets four fixed values; BossEntities.onAttributes
     * registers the result for this type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 8.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, ANIM_IDLE);
        this.f_19804_.m_135372_(DATA_ONCE, "");
        this.f_19804_.m_135372_(DATA_ONCE_SEQ, 0);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
    }

    protected void m_8099_() { }

    public String stateAnim() { return this.f_19804_.m_135370_(DATA_STATE); }

    public void setStateAnim(String clip) {
        if (this.m_9236_().f_46443_) return;
        // Null is stored as an empty string, which stops the state controller instead of falling
        // back to idle.
        this.f_19804_.m_135381_(DATA_STATE, clip == null ? "" : clip);
    }

    public void playOnce(String clip, int ticks) {
        if (this.m_9236_().f_46443_ || clip == null || clip.isBlank()) return;
        this.f_19804_.m_135381_(DATA_ONCE, clip);
        this.f_19804_.m_135381_(DATA_ONCE_SEQ, this.f_19804_.m_135370_(DATA_ONCE_SEQ) + 1);
        // At least 1 tick, so even playOnce(ANIM_OVERLOAD, 0) is cleared on the next server tick.
        this.onceTicksLeft = Math.max(1, ticks);
    }

    public String currentOnce() { return this.f_19804_.m_135370_(DATA_ONCE); }

    @Override
    public float m_6134_() { return this.f_19804_.m_135370_(DATA_SCALE); }

    public void setScale(float scale) {
        if (this.m_9236_().f_46443_) return;
        // Values below 0.2 are raised to 0.2; the box is rebuilt here on the server and through
        // m_7350_ on clients.
        this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.2f, scale));
        this.m_6210_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // With playOnce(ANIM_VENT, 20), the clip is cleared on the 20th server tick; a countdown
        // already at 0 stays there.
        if (this.onceTicksLeft > 0 && --this.onceTicksLeft == 0) {
            this.f_19804_.m_135381_(DATA_ONCE, "");
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float s = this.m_6134_();
        return EntityDimensions.m_20395_(BASE_WIDTH * s, BASE_HEIGHT * s);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_SCALE.equals(key)) this.m_6210_();
    }

    /**
     * Rejects every damage source, in addition to the invulnerability set in the constructor.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_7324_(Entity entity) { }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the state clip is written; the one-shot clip, its countdown and the scale are not
        // saved.
        tag.m_128359_("ZenkaiCompState", this.stateAnim());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without the key keeps the default idle state.
        if (tag.m_128441_("ZenkaiCompState")) {
            this.f_19804_.m_135381_(DATA_STATE, tag.m_128461_("ZenkaiCompState"));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers run together; the state loop blends over 10 ticks and the one-shot clip
        // over 4.
        controllers.add(new AnimationController<>(this, "computer_state", 10, this::statePredicate));
        controllers.add(new AnimationController<>(this, "computer_once", 4, this::oncePredicate));
    }

    private PlayState statePredicate(AnimationState<HatchiyackComputerEntity> state) {
        String clip = this.stateAnim();
        if (clip.isEmpty()) return PlayState.STOP;
        state.getController().setAnimation(loopCache.computeIfAbsent(clip, c -> RawAnimation.begin().thenLoop(c)));
        return PlayState.CONTINUE;
    }

    private PlayState oncePredicate(AnimationState<HatchiyackComputerEntity> state) {
        String clip = this.currentOnce();
        // With no one-shot clip this controller stops, and only the state loop shows.
        if (clip.isEmpty()) return PlayState.STOP;
        int seq = this.f_19804_.m_135370_(DATA_ONCE_SEQ);
        if (seq != this.lastOnceSeq) {
            this.lastOnceSeq = seq;
            state.getController().forceAnimationReset();
        }
        // The clip holds its final frame until tick clears DATA_ONCE, rather than looping.
        state.getController().setAnimation(onceCache.computeIfAbsent(
                clip, c -> RawAnimation.begin().thenPlayAndHold(c)));
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
