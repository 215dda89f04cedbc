/*
 * Defines a server-driven visual mob whose clip name, replay counter and scale live in synced
 * entity data, so the client's GeckoLib controller and hitbox follow what the server sets. Server
 * code calls playAnim, stopAnim, setScale and setTtl. Each server tick counts down the clip
 * duration and the lifetime, then clears the clip or removes the entity. On the client, predicate
 * reads the synced clip, restarts it when the counter changes, and falls back to looping idle when
 * the clip is empty. After loading from a save, it is removed on its first server tick.
 */
package com.brarato.yggdrasilremake.common.zenkai.bosses;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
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
 * Entidade visual animada (GeckoLib) do Shenron de Fumaca Negra.
 *
 * O clip atual e sincronizado por dados e despachado por um AnimationController GeckoLib.
 * Sem gravidade, sem IA, sem interacao e auto-removida ao fim do ttl.
 */
public class BlackSmokeShenronEntity extends Mob implements GeoEntity {

    public static final String ANIM_IDLE = "idle";
    public static final String ANIM_IDLE_SMOKING = "idle_fumando";
    public static final String ANIM_LIGHT_CIGAR = "acender_charuto";
    public static final String ANIM_ROAR = "rugido";
    public static final String ANIM_WINGS = "bater_asas";

    /**
     * Holds the clip name, with LOOP_SUFFIX appended for looping clips; an empty value makes
     * predicate show IDLE.
     */
    private static final EntityDataAccessor<String>  DATA_ANIM =
            SynchedEntityData.m_135353_(BlackSmokeShenronEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Bumped by every playAnim so the client can restart a clip even when the same name is sent
     * twice.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM_SEQ =
            SynchedEntityData.m_135353_(BlackSmokeShenronEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Starts at 1.5, so the default box is 4.5 by 16.5.
     */
    private static final EntityDataAccessor<Float>   DATA_SCALE =
            SynchedEntityData.m_135353_(BlackSmokeShenronEntity.class, EntityDataSerializers.f_135029_);

    // Sufixo de "clip" para sinalizar animacao em loop.
    private static final String LOOP_SUFFIX = "|loop";

    // Dimensoes base do Shenron, multiplicadas pela escala.
    private static final float BASE_WIDTH = 3.0f;
    private static final float BASE_HEIGHT = 11.0f;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Stores built RawAnimations per clip name, one map for play-once-then-idle and one for
     * looping, so predicate does not rebuild them on each call.
     */
    private final Map<String, RawAnimation> onceCache = new HashMap<>();
    private final Map<String, RawAnimation> loopCache = new HashMap<>();
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop(ANIM_IDLE);

    /**
     * Lifetime in server ticks: 3000 unless setTtl changes it, and forced to 1 when loaded from a
     * save.
     */
    private int ttl = 3000;
    private int animTicksLeft;
    /**
     * -1 never equals the initial counter value of 0, so the first non-empty clip forces a reset.
     */
    private int lastSeq = -1;

    public BlackSmokeShenronEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_21557_(true);
        this.f_19794_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ANIM, "");
        this.f_19804_.m_135372_(DATA_ANIM_SEQ, 0);
        this.f_19804_.m_135372_(DATA_SCALE, 1.5f);
    }

    protected void m_8099_() { }

    @Override
    // Escala e ARMAZENADA e SINCRONIZADA (nao calculada), para o tamanho replicar no cliente.
    public float m_6134_() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    public void setScale(float scale) {
        if (this.m_9236_().f_46443_) return;
        // Clamped from below only: setScale(0.1f) stores 0.2, which gives a 0.6 by 2.2 box.
        this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.2f, scale));
        this.m_6210_(); // recalcula m_6972_ com a escala sincronizada
    }

    /**
     * Clamped to at least 1, so setTtl(0) becomes 1 and the entity is removed on the next server
     * tick.
     */
    public void setTtl(int ticks) { this.ttl = Math.max(1, ticks); }

    @Override
    // Caixa base multiplicada pela escala sincronizada (recalculada quando a escala muda).
    public EntityDimensions m_6972_(Pose pose) {
        float s = this.m_6134_();
        return EntityDimensions.m_20395_(BASE_WIDTH * s, BASE_HEIGHT * s);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Clients receive the new scale here, so their box is rebuilt as well as the server's.
        if (DATA_SCALE.equals(key)) this.m_6210_();
    }

    // --- API de sequencia de animacao: aplicada apenas no servidor; os dados
    //     sincronizados propagam aos clientes.

    /** Toca o clip por {@code ticks} (0 = sem limite). Se {@code loop}, repete o clip. */
    public void playAnim(String clip, int ticks, boolean loop) {
        if (this.m_9236_().f_46443_ || clip == null || clip.isBlank()) return;
        this.f_19804_.m_135381_(DATA_ANIM, loop ? clip + LOOP_SUFFIX : clip);
        // The counter is incremented even for the same clip: playAnim(ANIM_ROAR, 40, false) called
        // twice moves it from 1 to 2, and predicate restarts the roar.
        this.f_19804_.m_135381_(DATA_ANIM_SEQ, this.f_19804_.m_135370_(DATA_ANIM_SEQ) + 1);
        // Negative ticks become 0, meaning the clip runs until it is replaced or stopped; with 40,
        // tick clears the clip on the 40th server tick.
        this.animTicksLeft = Math.max(0, ticks);
    }

    public void stopAnim() {
        if (this.m_9236_().f_46443_) return;
        // Does not bump the counter; predicate sees the empty string and switches to looping idle.
        this.f_19804_.m_135381_(DATA_ANIM, "");
        this.animTicksLeft = 0;
    }

    public String currentAnim() {
        String raw = this.f_19804_.m_135370_(DATA_ANIM);
        return raw.endsWith(LOOP_SUFFIX) ? raw.substring(0, raw.length() - LOOP_SUFFIX.length()) : raw;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        // Decrements only while positive, so a clip started with 0 ticks is never stopped here.
        if (this.animTicksLeft > 0 && --this.animTicksLeft == 0) stopAnim();
        if (--this.ttl <= 0) this.m_146870_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "black_smoke_controller", 6, this::predicate));
    }

    private PlayState predicate(AnimationState<BlackSmokeShenronEntity> state) {
        String raw = this.f_19804_.m_135370_(DATA_ANIM);
        AnimationController<BlackSmokeShenronEntity> controller = state.getController();
        if (raw == null || raw.isEmpty()) {
            controller.setAnimation(IDLE);
            return PlayState.CONTINUE;
        }
        boolean loop = raw.endsWith(LOOP_SUFFIX);
        String clip = loop ? raw.substring(0, raw.length() - LOOP_SUFFIX.length()) : raw;
        int seq = this.f_19804_.m_135370_(DATA_ANIM_SEQ);
        // A changed counter means playAnim ran again, so the controller restarts the clip instead
        // of continuing the cached RawAnimation.
        if (seq != this.lastSeq) {
            this.lastSeq = seq;
            controller.forceAnimationReset();
        }
        // Looping clips repeat; one-shot clips play once and then loop idle, even before tick
        // clears DATA_ANIM.
        RawAnimation anim = loop
                ? loopCache.computeIfAbsent(clip, c -> RawAnimation.begin().thenLoop(c))
                : onceCache.computeIfAbsent(clip, c -> RawAnimation.begin().thenPlay(c).thenLoop(ANIM_IDLE));
        controller.setAnimation(anim);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }

    // So aceita dano de ataque corporal (mob ou jogador); as demais fontes sao ignoradas.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!source.m_276093_(DamageTypes.f_268724_) // mob_attack
                && !source.m_276093_(DamageTypes.f_286979_)) { // player_attack
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Each of these returns false or does nothing; the distance check in particular never removes
     * the entity, so ttl and damage decide when it goes away.
     */
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_7337_(Entity e) { return false; }
    @Override public boolean m_271807_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity e) { }
    @Override protected void m_7324_(Entity e) { }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6063_() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BlackSmokeTtl", this.ttl);
        tag.m_128350_("BlackSmokeScale", this.m_6134_()); // recria com o mesmo tamanho
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Nunca reanima entre reinicios: entidade de apoio some ao reabrir o mundo.
        this.ttl = 1;
        // Scale is restored only when saved; a tag without it keeps the default 1.5.
        if (tag.m_128441_("BlackSmokeScale")) this.f_19804_.m_135381_(DATA_SCALE, tag.m_128457_("BlackSmokeScale"));
    }
}
