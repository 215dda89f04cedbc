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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Ovo da saga de Boo Gordo.
 * <p>
 * Não é boss: é só a casca, imóvel, animada via GeckoLib. O clipe atual, a escala
 * e a plataforma são sincronizados com o cliente e gravados no NBT.
 * <p>
 * A hitbox é derivada de {@link #BASE_WIDTH}/{@link #BASE_HEIGHT} multiplicados pela escala.
 * Sem IA nem goals: não se mexe, não sofre dano, não é empurrado.
 */
public class MajinEggEntity extends Mob implements GeoEntity {

    // ========== Clipes ==========
    /** Estado de repouso — o ovo em pé, imóvel. */
    public static final String ANIM_IDLE    = "majin_egg.idle";
    /** Eclosão. Toca UMA vez e fica parada no último frame. */
    public static final String ANIM_HATCH   = "majin_egg.hatch";
    /** Loop do ovo aberto vazio. */
    public static final String ANIM_OPEN    = "majin_egg.open_empty";
    /** Loop final, depois de o Boo emergir. */
    public static final String ANIM_EMERGED = "majin_egg.emerged_idle";

    // ========== Offsets de eclosão (ticks do hatch) ==========
    /** Tick da eclosão em que o Boo aparece na abertura. */
    public static final int HATCH_BUU_AT = 56;
    /** Tick da eclosão em que o Boo completo está de pé. */
    public static final int HATCH_FEET_AT = 128;
    /** Duração total da eclosão, em ticks. */
    public static final int HATCH_TICKS = 200;
    /** Distância (blocos, à escala 1) para a frente do centro do ovo onde o Boo fica quando completo. */
    public static final double EMERGE_FORWARD = 2.375;

    /**
     * Clip name the client plays. Null or blank always reads back as ANIM_IDLE through
     * stateAnim().
     */
    private static final EntityDataAccessor<String> DATA_STATE =
            SynchedEntityData.m_135353_(MajinEggEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Never below 0.2: setScale and the NBT load both clamp it. Defaults to 1.
     */
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(MajinEggEntity.class, EntityDataSerializers.f_135029_);
    /** Se a plataforma sob o ovo é mostrada — sincronizada com o cliente. */
    private static final EntityDataAccessor<Boolean> DATA_PLATFORM =
            SynchedEntityData.m_135353_(MajinEggEntity.class, EntityDataSerializers.f_135035_);

    // ========== Envelope de hitbox (mundo, à escala 1) ==========
    private static final float BASE_WIDTH = 3.5F;
    private static final float BASE_HEIGHT = 3.2F;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final Map<String, RawAnimation> clipes = new HashMap<>();

    public MajinEggEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20242_(true);                 // sem gravidade: fica plantado onde foi colocado
        this.m_20331_(true);                 // invulnerável
        this.m_21557_(true);                 // sem IA (não persegue / não fica xis)
        this.f_19794_ = true;
        this.m_20225_(true);                 // silencioso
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
        this.f_19804_.m_135372_(DATA_STATE, ANIM_IDLE);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0F);
        this.f_19804_.m_135372_(DATA_PLATFORM, true);
    }

    @Override
    protected void m_8099_() {
        // Sem goals: objecto imóvel.
    }

    // ========== Estado ==========

    public String stateAnim() {
        String s = this.f_19804_.m_135370_(DATA_STATE);
        // Stored values are not checked on load, so this fallback also covers a blank state read
        // from NBT.
        return s == null || s.isBlank() ? ANIM_IDLE : s;
    }

    public void setStateAnim(String clip) {
        // Calls on the client side are ignored; the value reaches clients only through sync.
        if (this.m_9236_().f_46443_) return;
        this.f_19804_.m_135381_(DATA_STATE, clip == null || clip.isBlank() ? ANIM_IDLE : clip);
    }

    // ========== Escala ==========

    @Override
    public float m_6134_() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    public void setScale(float scale) {
        if (this.m_9236_().f_46443_) return;
        // The 0.2 floor keeps the hitbox from collapsing. For example, setScale(0.05) stores 0.2,
        // which gives a 0.7 x 0.64 envelope.
        this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.2F, scale));
        this.m_6210_();
    }

    // ========== Plataforma (sincronizada) ==========

    public boolean hasPlatform() { return this.f_19804_.m_135370_(DATA_PLATFORM); }

    /** Liga/desliga a plataforma sob o ovo. Server-side; sincroniza sozinho. */
    public void setPlatform(boolean on) {
        if (!this.m_9236_().f_46443_) this.f_19804_.m_135381_(DATA_PLATFORM, on);
    }

    // ========== NBT ==========

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saves the clip already resolved, so a blank state is saved as ANIM_IDLE.
        tag.m_128359_("ZenkaiEggState", this.stateAnim());
        tag.m_128350_("ZenkaiEggScale", this.m_6134_());
        tag.m_128379_("ZenkaiEggPlatform", this.hasPlatform());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ZenkaiEggState")) this.f_19804_.m_135381_(DATA_STATE, tag.m_128461_("ZenkaiEggState"));
        // Same floor as setScale, so a saved 0 loads as 0.2.
        if (tag.m_128441_("ZenkaiEggScale")) this.f_19804_.m_135381_(DATA_SCALE, Math.max(0.2F, tag.m_128457_("ZenkaiEggScale")));
        if (tag.m_128441_("ZenkaiEggPlatform")) this.f_19804_.m_135381_(DATA_PLATFORM, tag.m_128471_("ZenkaiEggPlatform"));
    }

    /**
     * Ponto onde o Boo fica quando completo: {@link #EMERGE_FORWARD} blocos à frente do
     * centro do ovo, escalados com ele.
     */
    public Vec3 emergeSpot() {
        // At scale 1 this is 2.375 blocks out; at scale 2 it is 4.75.
        return emergeSpot(EMERGE_FORWARD);
    }

    /**
     * Ponto a {@code frente} blocos (à escala 1) à frente do centro do ovo, na direção em que
     * ele olha, escalado com ele. Valores não positivos usam {@link #EMERGE_FORWARD}.
     */
    public Vec3 emergeSpot(double frente) {
        float yrot = this.m_146908_();
        double rad = Math.toRadians(yrot);
        // A non-positive distance falls back to EMERGE_FORWARD before scaling. For example,
        // emergeSpot(0) at scale 2 gives 4.75.
        double f = (frente > 0 ? frente : EMERGE_FORWARD) * this.m_6134_();
        // The Y offset is always zero, so the spot is at the egg's own height. Yaw 0 moves along
        // +Z by f, and yaw 90 moves along -X by f.
        return this.m_20182_()
                .m_82520_(-Math.sin(rad) * f, 0.0D, Math.cos(rad) * f);
    }

    // ========== Hitbox ==========

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float s = this.m_6134_();
        // Scale 2 gives 7.0 wide by 6.4 tall. The 0.2 floor gives 0.7 by 0.64.
        return EntityDimensions.m_20395_(BASE_WIDTH * s, BASE_HEIGHT * s);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Scale is the only synced value that changes the envelope, so other keys skip the m_6210_
        // call.
        if (DATA_SCALE.equals(key)) this.m_6210_();
    }

    // ========== Estático ==========

    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }       // não é empurrável
    @Override protected void m_7324_(Entity entity) { }       // sem empurrão físico
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }   // não some por distância

    // ========== Animação (GeckoLib) ==========

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 0: switching state cuts straight to the new clip with no blend.
        controllers.add(new AnimationController<>(this, "egg", 0,
                state -> state.setAndContinue(this.clipe(this.stateAnim()))));
    }

    /** Eclosão toca uma vez e fica parada no fim; o resto repete em loop. */
    private RawAnimation clipe(String nome) {
        // Cached per name so the predicate, which runs every frame, reuses one RawAnimation. Hatch
        // holds its last frame; any other name, including unknown ones, loops.
        return this.clipes.computeIfAbsent(nome, n ->
                ANIM_HATCH.equals(n) ? RawAnimation.begin().thenPlayAndHold(n)
                        : RawAnimation.begin().thenLoop(n));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
