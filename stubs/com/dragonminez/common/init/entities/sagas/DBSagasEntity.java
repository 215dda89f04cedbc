// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.sagas.DBSagasEntity (fields held; no AI or combat logic).
package com.dragonminez.common.init.entities.sagas;

import com.dragonminez.common.init.entities.IBattlePower;
import com.dragonminez.common.init.entities.ITextureVariant;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DBSagasEntity extends Monster implements GeoEntity, IBattlePower, ITextureVariant {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int auraColor = 0xFFFFFF;
    private int lightningColor = 0xFFFFFF;
    private boolean kiCharge;
    private boolean lightning;
    private boolean transformationDisabled;
    private boolean casting;
    private boolean flying;
    private int textureVariant;
    private double battlePower;
    private Boolean canFly = Boolean.FALSE;
    private int aiTier;
    private int dbzStyle;
    private boolean kid;
    private float scaleVal = 1.0F;
    private boolean evade, wildSense, zanzoken;
    private int evadeCooldown, wildSenseCooldown, zanzokenCooldown;
    private float kiBlastSpeed = 1.0F;
    private int comboCooldown;
    private final java.util.List<ComboType> allowedCombos = new java.util.ArrayList<>();
    private final java.util.List<KiSkill> kiSkills = new java.util.ArrayList<>();

    public enum ComboType { BASIC, AIR, KI_CHARGE_ATTACK, METEOR_COMBINATION, RAPID_KICKS, SLEEP_RECOVERY, GUM_PUNCH, GUM_EXPAND, ANDROID_ABSORPTION }

    public enum KiSkillType { KI_SMALL, KI_VOLLEY, KI_AIR_VOLLEY, GENERIC_KI_WAVE, KI_EXPLOSION, KI_LASER, KI_BARRIER, KAMEHAMEHA, GALICK_GUN, BIG_BANG, FINAL_FLASH, DEATH_BALL, TRIPLE_LASER, MAKANKOSAPPO, OOZARU_ROAR, OOZARU_BEAM }

    public record KiSkill(KiSkillType type, int cooldown, float size, int colorMain, int colorBorder) { }

    public DBSagasEntity(EntityType<? extends DBSagasEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    public int getAuraColor() { return auraColor; }
    public void setAuraColor(int v) { auraColor = v; }
    public int getLightningColor() { return lightningColor; }
    public void setLightningColor(int v) { lightningColor = v; }
    public void setKiCharge(boolean v) { kiCharge = v; }
    public void setLightning(boolean v) { lightning = v; }
    public void setTransformationDisabled(boolean v) { transformationDisabled = v; }
    public boolean isCasting() { return casting; }
    public boolean isFlying() { return flying; }
    @Override
    public int getTextureVariant() { return textureVariant; }
    @Override
    public void setTextureVariant(int v) { textureVariant = v; }
    @Override
    public double getBattlePower() { return battlePower; }
    public void setCanFly(Boolean v) { canFly = v; }
    public void setAiTierById(int tier) { aiTier = tier; }
    public void setDBZStyle(int v) { dbzStyle = v; }
    public void setisKid(boolean v) { kid = v; }
    public void setScaleVal(float v) { scaleVal = v; }
    @Override
    public float m_6134_() { return scaleVal; }
    public void setEvade(boolean on, int cooldown) { evade = on; evadeCooldown = cooldown; }
    public void setWildSense(boolean on, int cooldown) { wildSense = on; wildSenseCooldown = cooldown; }
    public void setZanzoken(boolean on, int cooldown) { zanzoken = on; zanzokenCooldown = cooldown; }
    public void setKiBlastSpeed(float v) { kiBlastSpeed = v; }
    public void addKiSkill(KiSkillType type, int cooldown, float size, int colorMain, int colorBorder) {
        kiSkills.add(new KiSkill(type, cooldown, size, colorMain, colorBorder));
    }
    public void setAllowedCombos(int cooldown, ComboType... combos) {
        comboCooldown = cooldown;
        allowedCombos.clear();
        allowedCombos.addAll(java.util.Arrays.asList(combos));
    }

    public String getGeckolibModelName() { return "goku"; }
    public EntityType<? extends DBSagasEntity> getNextTransform() { return null; }
    protected void finishTransformationSpawn(DBSagasEntity next, boolean fullHealth) { }
    public boolean hasHitboxParts() { return false; }
    protected DBSagasPart[] createHitboxParts() { return new DBSagasPart[0]; }
}
