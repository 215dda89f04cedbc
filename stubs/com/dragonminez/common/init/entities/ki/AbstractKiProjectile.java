// Stand-in for DragonMineZ's com.dragonminez.common.init.entities.ki.AbstractKiProjectile (fields held; no flight or damage logic).
package com.dragonminez.common.init.entities.ki;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class AbstractKiProjectile extends Projectile {
    public enum KiType { SMALL_BALL, MEDIUM_BALL, LARGE_BALL, BARRAGE, WAVE, LASER, DISK, EXPLOSION }

    private int color = 0xFFFFFF, colorBorder = 0xFFFFFF, colorOutline = 0xFFFFFF;
    private float size = 1.0F;
    private float kiDamage;
    private float kiSpeed = 1.0F;
    private int armorPenetration;
    private int kiType;
    private int kiRenderType;
    private int maxLife = 100;
    private int fireTick;
    private boolean firing;
    private float castTime;
    private String techniqueId = "";
    private boolean blockDestructionEnabled = true;
    private float castOffsetX, castOffsetY, castOffsetZ;

    public AbstractKiProjectile(EntityType<? extends AbstractKiProjectile> type, Level level) {
        super(type, level);
    }

    public int getColor() { return color; }
    public int getColorBorder() { return colorBorder; }
    public int getColorOutline() { return colorOutline; }
    public void setColors(int color, int border, int outline) { this.color = color; this.colorBorder = border; this.colorOutline = outline; }
    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    public float getKiDamage() { return kiDamage; }
    public void setKiDamage(float v) { kiDamage = v; }
    public float getKiSpeed() { return kiSpeed; }
    public void setKiSpeed(float v) { kiSpeed = v; }
    public int getArmorPenetration() { return armorPenetration; }
    public void setArmorPenetration(int v) { armorPenetration = v; }
    public int getKiType() { return kiType; }
    public void setKiType(int v) { kiType = v; }
    public void setKiType(KiType v) { kiType = v.ordinal(); }
    public int getKiRenderType() { return kiRenderType; }
    public void setKiRenderType(int v) { kiRenderType = v; }
    public int getMaxLife() { return maxLife; }
    public void setMaxLife(int v) { maxLife = v; }
    public int getFireTick() { return fireTick; }
    public void setFireTick(int v) { fireTick = v; }
    public boolean isFiring() { return firing; }
    public void setFiring(boolean v) { firing = v; }
    public float getCastTime() { return castTime; }
    public void setCastTime(float v) { castTime = v; }
    public String getTechniqueId() { return techniqueId; }
    public void setTechniqueId(String v) { techniqueId = v; }
    public void setBlockDestructionEnabled(boolean v) { blockDestructionEnabled = v; }
    public void setCastOffsets(float x, float y, float z) { castOffsetX = x; castOffsetY = y; castOffsetZ = z; }

    public boolean shouldDamage(Entity target) { return target != null && target != this.m_19749_(); }
    public boolean applyDamageOrHeal(LivingEntity target, float amount) { return target != null; }
    protected void onSuccessfulHit(LivingEntity target) { }
    protected void onKiTick() { }
    public void fireHability(int life) { this.firing = true; }
    public void playInitialSound(SoundEvent sound) { }
    public void triggerAnimationPacket(String animation) { }
    public boolean canKiDestroyBlock(BlockPos pos) { return blockDestructionEnabled; }
    protected float scaledDestructionRadius(float radius) { return radius; }
    protected void eatKiSphere(BlockPos center, float radius) { }
    protected void carveKiSphere(BlockPos center, float radius, int depth) { }

    public static float ownerScaleOf(Entity owner) { return 1.0F; }
    public static float ownerWidthScale(Entity owner) { return 1.0F; }
    public static double ownerCastCenterY(Entity owner) { return owner == null ? 0.0 : owner.m_20186_() + owner.m_20206_() * 0.5; }
}
