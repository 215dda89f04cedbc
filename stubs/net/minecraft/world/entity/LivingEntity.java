// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (health and equipment held; no game logic).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final AttributeMap attributes;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    public boolean f_20911_;
    public int f_20913_;
    public InteractionHand f_20912_;
    protected boolean f_20899_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Built from an empty supplier, so every attribute reads its own default; the game fills
        // the map from the defaults registered for the entity type. createLivingAttributes
        // likewise returns an empty builder, while the game's adds health, speed, armor and
        // others.
        this.attributes = new AttributeMap(AttributeSupplier.m_22244_().m_22265_());
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() { return AttributeSupplier.m_22244_(); }

    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float h) { this.health = Math.max(0.0F, Math.min(h, m_21233_())); }
    /** getMaxHealth */
    public float m_21233_() { AttributeInstance a = m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_); return a == null ? 20.0F : (float) a.m_22135_(); }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }
    /** getAttribute */
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    /** getAttributeValue */
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot s) { return equipment.getOrDefault(s, ItemStack.f_41583_); }
    /** setItemSlot */
    public void m_8061_(EquipmentSlot s, ItemStack st) { equipment.put(s, st); }
    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand h) { return h == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }

    /** hasEffect */
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    /** addEffect */
    public boolean m_7292_(MobEffectInstance i) { effects.put(i.m_19544_(), i); return true; }

    /** isUsingItem */
    public boolean m_6117_() { return false; }
    /** getUseItem */
    public ItemStack m_21211_() { return ItemStack.f_41583_; }
    /** swing */
    public void m_6674_(InteractionHand h) { this.f_20911_ = true; this.f_20912_ = h; }
    /** isFallFlying */
    public boolean m_21255_() { return false; }
    /** isSleeping */
    public boolean m_5803_() { return false; }
    /** getScale */
    public float m_6134_() { return 1.0F; }
    /** aiStep */
    public void m_8107_() { }
    /** setJumping */
    public void m_6862_(boolean b) { this.f_20899_ = b; }
    /** getYHeadRot */
    @Override public float m_6080_() { return f_20885_; }
    /** setYHeadRot */
    @Override public void m_5616_(float r) { this.f_20885_ = r; }
    @Override public boolean m_6087_() { return m_6084_(); }
    @Override public boolean m_6094_() { return m_6084_(); }
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    /**
     * Nothing here assigns it, so getLastDamageSource returns null; the game records the source
     * when the entity is hurt.
     */
    private net.minecraft.world.damagesource.DamageSource lastDamageSource;
    /** getLastDamageSource */
    public net.minecraft.world.damagesource.DamageSource m_21225_() { return lastDamageSource; }
    /** onClimbable */
    public boolean m_6147_() { return false; }
    /** doPush */
    protected void m_7324_(Entity e) { e.m_7334_(this); }
    /** pushEntities */
    protected void m_6138_() { }
    /** canBreatheUnderwater */
    public boolean m_6040_() { return false; }
    /** getStandingEyeHeight */
    protected float m_6431_(Pose p, EntityDimensions d) { return super.m_6380_(p, d); }
    /** canDrownInFluidType (Forge) */
    public boolean canDrownInFluidType(net.minecraftforge.fluids.FluidType type) { return !m_6040_(); }
    public float f_20920_;
    public float f_20921_;
}
