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
 * Árvore de Might — cenário do santuário.
 * <p>
 * GeoEntity (animação) + Mob (vida/NBT), sem IA nem goals => fica parada.
 *
 * <p>A hitbox é "infalível": não recebe dano, não empurra nem é empurrada. O
 * envelope segue a escala ({@link #m_6134_}).
 *
 * <p><b>Frutos</b>: quais se veem é sincronizado por bitmask
 * ({@link #DATA_FRUITS}). Começa SEM frutos (máscara 0).
 *
 * <p><b>Animação</b>: GeckoLib com 2 camadas —
 * <ul>
 *   <li>camada ESTADO (loop) — {@link #DATA_STATE};</li>
 *   <li>camada uma-vez — {@link #DATA_ONCE}.
 *       Ao fim do tempo o {@link #m_8119_} limpa o clipe e fica só o estado.</li>
 * </ul>
 */
public class TreeOfMightEntity extends Mob implements GeoEntity {

    /** Quantos frutos a árvore tem. */
    public static final int FRUITS = 24;
    public static final int BIG = 24;

    // ========== Clipes — estado em loop ==========
    /** Repouso, em loop. */
    public static final String ANIM_IDLE   = "tree.idle";
    /** Drenagem. */
    public static final String ANIM_DRAIN  = "tree.drain";
    /** A árvore murcha. */
    public static final String ANIM_WITHER = "tree.wither";
    /** A árvore rebrota. */
    public static final String ANIM_GROW   = "tree.grow";

    // ========== Estado sincronizado ==========
    private static final EntityDataAccessor<Integer> DATA_FRUITS =
            SynchedEntityData.m_135353_(TreeOfMightEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Name of the looping clip. An empty string stops the loop layer entirely.
     */
    private static final EntityDataAccessor<String> DATA_STATE =
            SynchedEntityData.m_135353_(TreeOfMightEntity.class, EntityDataSerializers.f_135030_);
    /**
     * An empty string means no one-shot clip is playing. Only the server-side tick clears it.
     */
    private static final EntityDataAccessor<String> DATA_ONCE =
            SynchedEntityData.m_135353_(TreeOfMightEntity.class, EntityDataSerializers.f_135030_);
    /** Contador de pedidos "uma vez": cada incremento faz o cliente reiniciar o clipe. */
    private static final EntityDataAccessor<Integer> DATA_ONCE_SEQ =
            SynchedEntityData.m_135353_(TreeOfMightEntity.class, EntityDataSerializers.f_135028_);
    /** Escala do modelo e da hitbox. */
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(TreeOfMightEntity.class, EntityDataSerializers.f_135029_);

    // ========== Envelope de hitbox (mundo, à escala 1) ==========
    private static final float BASE_WIDTH = 4.0F;
    private static final float BASE_HEIGHT = 32.0F;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * These are kept apart because the same clip name is built as a loop here and as play-and-hold
     * in onceCache.
     */
    private final Map<String, RawAnimation> loopCache = new HashMap<>();
    private final Map<String, RawAnimation> onceCache = new HashMap<>();
    /**
     * The server counts this down. It is not synced and not saved, so a reload drops any one-shot
     * clip in progress.
     */
    private int onceTicksLeft;
    /**
     * Starts at -1 because DATA_ONCE_SEQ starts at 0 and only grows, so the first value the client
     * sees always triggers a reset.
     */
    private int lastOnceSeq = -1;

    public TreeOfMightEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20242_(true);                   // sem gravidade
        this.m_20331_(true);                   // invulnerável
        this.m_21557_(true);                   // sem IA de movimento => fica parada
        this.f_19794_ = true;                  // sem física de colisão
        this.m_21530_();
    }

    /** Atributos do Mob: vida alta (é invulnerável de qualquer forma). */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 8.0D);   // alcance do olhar
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FRUITS, 0);                 // começa sem frutos
        this.f_19804_.m_135372_(DATA_STATE, ANIM_IDLE);
        this.f_19804_.m_135372_(DATA_ONCE, "");
        this.f_19804_.m_135372_(DATA_ONCE_SEQ, 0);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0F);
    }

    @Override
    protected void m_8099_() {
        // Sem goals => parada.
    }

    // ========== Frutos ==========

    /** Bitmask dos frutos visíveis (bit i = fruto i). */
    public int fruitMask() {
        return this.f_19804_.m_135370_(DATA_FRUITS);
    }

    public boolean fruitVisible(int index) {
        // Keep index in 0..FRUITS-1. Java takes shift counts mod 32, so index 32 would read bit 0.
        return (this.fruitMask() & (1 << index)) != 0;
    }

    public void setFruit(int index, boolean on) {
        if (this.m_9236_().f_46443_) return;
        int mask = this.fruitMask();
        // Example: mask 0b101 with setFruit(1, true) becomes 0b111, and setFruit(0, false) then
        // gives 0b110.
        mask = on ? mask | (1 << index) : mask & ~(1 << index);
        this.f_19804_.m_135381_(DATA_FRUITS, mask);   // sincroniza p/ todo mundo perto
    }

    /** Arranca todos os frutos de uma vez. */
    public void clearFruits() {
        if (!this.m_9236_().f_46443_) this.f_19804_.m_135381_(DATA_FRUITS, 0);
    }

    // ========== Animação ==========

    public String stateAnim() {
        return this.f_19804_.m_135370_(DATA_STATE);
    }

    public void setStateAnim(String clip) {
        if (this.m_9236_().f_46443_) return;
        // Null becomes "", which stops the loop layer. Unlike the egg, a blank value is not
        // replaced by ANIM_IDLE.
        this.f_19804_.m_135381_(DATA_STATE, clip == null ? "" : clip);
    }

    /** Toca um clipe UMA vez na camada "uma vez", durante {@code ticks} (mínimo 1). */
    public void playOnce(String clip, int ticks) {
        // Null or blank requests are dropped, so this cannot clear the layer. Clearing only
        // happens when the countdown runs out.
        if (this.m_9236_().f_46443_ || clip == null || clip.isBlank()) return;
        this.f_19804_.m_135381_(DATA_ONCE, clip);
        // The counter is bumped even when the clip is unchanged. That way, requesting the same
        // clip twice still restarts it on clients.
        this.f_19804_.m_135381_(DATA_ONCE_SEQ, this.f_19804_.m_135370_(DATA_ONCE_SEQ) + 1);
        // ticks <= 0 becomes 1, so the clip is cleared on the next server tick. A new call during
        // a run restarts the countdown.
        this.onceTicksLeft = Math.max(1, ticks);
    }

    /** Clipe "uma vez" em curso (vazio se nenhum). */
    public String currentOnce() {
        return this.f_19804_.m_135370_(DATA_ONCE);
    }

    // ========== Escala ==========

    @Override
    public float m_6134_() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    public void setScale(float scale) {
        if (this.m_9236_().f_46443_) return;
        // Example: setScale(0.1) stores 0.2, which gives a 0.8 x 6.4 envelope.
        this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.2F, scale));
        this.m_6210_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Pre-decrement: with ticks 3, DATA_ONCE is cleared on the third server tick after
        // playOnce. A count of 0 is left alone.
        if (!this.m_9236_().f_46443_ && this.onceTicksLeft > 0 && --this.onceTicksLeft == 0) {
            this.f_19804_.m_135381_(DATA_ONCE, "");          // acabou: volta pro estado
        }
    }

    // ========== Hitbox (infalível) ==========

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float s = this.m_6134_();
        // Scale 0.5 gives 2 wide by 16 tall; scale 1 gives 4 by 32.
        return EntityDimensions.m_20395_(BASE_WIDTH * s, BASE_HEIGHT * s);
    }

    /** Manter o envelope seguindo a escala (senão a árvore esconde num cubinho). */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_SCALE.equals(key)) this.m_6210_();
    }

    // ========== Estático ==========

    /** Não recebe dano. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() { return false; }          // não é empurrável

    @Override
    protected void m_7324_(Entity entity) { }            // não empurra

    @Override
    public boolean m_5829_() { return false; }

    // ========== NBT ==========

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the fruit mask and loop state are written. The one-shot layer starts empty after a
        // reload.
        tag.m_128405_("ZenkaiFruits", this.fruitMask());
        tag.m_128359_("ZenkaiTreeState", this.stateAnim());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ZenkaiFruits")) this.f_19804_.m_135381_(DATA_FRUITS, tag.m_128451_("ZenkaiFruits"));
        // A saved "" loads as a stopped loop layer, the same as setStateAnim(null).
        if (tag.m_128441_("ZenkaiTreeState")) this.f_19804_.m_135381_(DATA_STATE, tag.m_128461_("ZenkaiTreeState"));
    }

    // ========== Animação (GeckoLib) ==========

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Camada do ESTADO (loop).
        controllers.add(new AnimationController<>(this, "tree_state", 10, this::statePredicate));
        // Camada "uma vez".
        controllers.add(new AnimationController<>(this, "tree_once", 4, this::oncePredicate));
    }

    private PlayState statePredicate(AnimationState<TreeOfMightEntity> state) {
        String clip = this.stateAnim();
        if (clip.isEmpty()) return PlayState.STOP;
        // The "tree_state" controller blends over 10 ticks whenever this clip name changes.
        state.getController().setAnimation(this.loopCache.computeIfAbsent(clip,
                c -> RawAnimation.begin().thenLoop(c)));
        return PlayState.CONTINUE;
    }

    private PlayState oncePredicate(AnimationState<TreeOfMightEntity> state) {
        String clip = this.currentOnce();
        if (clip.isEmpty()) return PlayState.STOP;          // nenhum clipe "uma vez" em curso
        int seq = this.f_19804_.m_135370_(DATA_ONCE_SEQ);
        if (seq != this.lastOnceSeq) {
            // Novo pedido: RESET força tocar do início.
            this.lastOnceSeq = seq;
            // The reset must come before setAnimation. Otherwise, a repeated request for the same
            // held clip would stay on its last frame.
            state.getController().forceAnimationReset();
        }
        // Play-and-hold keeps the last frame until the server clears DATA_ONCE. The "tree_once"
        // controller then blends out over 4 ticks.
        state.getController().setAnimation(this.onceCache.computeIfAbsent(clip,
                c -> RawAnimation.begin().thenPlayAndHold(c)));
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
