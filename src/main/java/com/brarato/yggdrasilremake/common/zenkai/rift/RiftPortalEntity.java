/*
 * Models a fixed-in-place portal entity that players enter by interacting with it; non-decor
 * portals hand periodic sweeping and entry off to RiftPortalHooks, while decor portals do neither.
 * Its tier is kept in the entity data under DATA_TIER and its rift id in a plain field, and both
 * go through the tag read and write methods, while the decor flag lives in the persistent data.
 */
package com.brarato.yggdrasilremake.common.zenkai.rift;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RiftPortalEntity extends Entity {

    public static final byte TIER_BLUE = 0, TIER_PURPLE = 1, TIER_RED = 2, TIER_ORANGE = 3;
    public static final String TAG_DECOR = "zenkai_portal_decor";

    private static final EntityDataAccessor<Byte> DATA_TIER =
            SynchedEntityData.m_135353_(RiftPortalEntity.class, EntityDataSerializers.f_135027_);

    private String riftId = "";

    public RiftPortalEntity(EntityType<? extends RiftPortalEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19850_ = false;
    }

    /**
     * Registers DATA_TIER with TIER_BLUE as the default, so tier() reads blue until setTier is
     * called.
     */
    @Override protected void m_8097_() { this.f_19804_.m_135372_(DATA_TIER, TIER_BLUE); }

    public byte tier() { return this.f_19804_.m_135370_(DATA_TIER); }
    /**
     * Clamps before storing, so 7 becomes 3 (orange) and -2 becomes 0 (blue).
     */
    public void setTier(byte t) { this.f_19804_.m_135381_(DATA_TIER, (byte) Math.max(0, Math.min(3, t))); }

    public boolean isDecor() { return this.getPersistentData().m_128471_(TAG_DECOR); }
    public void setDecor(boolean decor) { this.getPersistentData().m_128379_(TAG_DECOR, decor); }

    public String riftId() { return riftId; }
    /**
     * Null becomes the empty string and other ids are lowercased with Locale.ROOT, so "Alpha" and
     * "ALPHA" are stored alike.
     */
    public void setRiftId(String id) { this.riftId = (id == null) ? "" : id.toLowerCase(Locale.ROOT); }

    /**
     * Trims and lowercases before matching, so " Red " gives TIER_RED; null or an unlisted name
     * gives TIER_BLUE, and no name maps to TIER_ORANGE.
     */
    public static byte tierOf(String color) {
        if (color == null) return TIER_BLUE;
        return switch (color.trim().toLowerCase(Locale.ROOT)) {
            case "roxo", "purple", "medio", "médio", "medium" -> TIER_PURPLE;
            case "vermelho", "red", "dificil", "difícil", "hard" -> TIER_RED;
            default -> TIER_BLUE;
        };
    }

    /**
     * Going through the setters means a stored tier out of range is clamped and the id is
     * lowercased again on load.
     */
    @Override protected void m_7378_(CompoundTag tag) {
        setTier(tag.m_128445_("RiftTier"));
        setRiftId(tag.m_128461_("RiftId"));
    }
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128344_("RiftTier", tier());
        tag.m_128359_("RiftId", riftId);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_20184_().equals(Vec3.f_82478_)) this.m_20256_(Vec3.f_82478_);
        // Sweeps only when the level's f_46443_ flag is false, on every twentieth value of
        // f_19797_, and never for decor portals.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0 && !isDecor()) {
            RiftPortalHooks.sweep(this);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (isDecor()) return InteractionResult.PASS;
        // With f_46443_ set it reports success without entering; otherwise entry is tried only for
        // a ServerPlayer, and CONSUME is returned either way.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) RiftPortalHooks.enter(sp, this);
        return InteractionResult.CONSUME;
    }

    /**
     * Every damage attempt reports false, and m_6673_ below answers true for any source.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) { }
    @Override public boolean m_6097_() { return false; }
    @Override public boolean m_6051_() { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6673_(DamageSource source) { return true; }
    @Override public boolean m_142391_() { return true; }

    @Override
    public Component m_7755_() {
        Component custom = this.m_7770_();
        return custom != null ? custom : super.m_7755_();
    }
}
