/*
 * Keeps per-block display state for a gem ore: name and tier labels, a maximum and a remaining hit
 * count, and a cooldown value. Each setter clamps its input and then calls sync. sync marks the
 * entity changed and, on the server only, sends a block update so clients receive the new values.
 * The same five fields are written to NBT and read back from it with the same clamps. Clients
 * receive them through the update tag and the update packet.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Estado do minério de gema: rótulos de nome e tier, golpes restantes e
 *  cooldown; sincronizado com o client. */
public class GemOreBlockEntity extends BlockEntity {

    private String nameLine = "";
    private String tierLine = "";
    /**
     * These defaults give five hits until setDisplay or a load replaces them.
     */
    private int hitsMax = 5;
    private int hitsLeft = 5;
    private int cooldownLeft = 0;

    public GemOreBlockEntity(BlockPos pos, BlockState state) {
        super(ZenkaiItems.GEM_ORE_BE.get(), pos, state);
    }

    public String nameLine() { return this.nameLine; }
    public String tierLine() { return this.tierLine; }
    public int hitsMax() { return this.hitsMax; }
    public int hitsLeft() { return this.hitsLeft; }
    public int cooldownLeft() { return this.cooldownLeft; }

    public boolean onCooldown() {
        return this.cooldownLeft > 0;
    }

    /** Define rótulos e golpes; zera o cooldown. */
    public void setDisplay(String nameLine, String tierLine, int hitsMax, int hitsLeft) {
        this.nameLine = nameLine == null ? "" : nameLine;
        this.tierLine = tierLine == null ? "" : tierLine;
        // hitsMax is set first because hitsLeft is clamped against it. For example, setDisplay(a,
        // b, 0, 7) yields hitsMax 1 and hitsLeft 1.
        this.hitsMax = Math.max(1, hitsMax);
        this.hitsLeft = Math.max(0, Math.min(hitsLeft, this.hitsMax));
        this.cooldownLeft = 0;
        sync();
    }

    /** Atualiza os golpes restantes (limitado a 0..hitsMax). */
    public void setHitsLeft(int hitsLeft) {
        // This clamps against the current hitsMax, so raising the limit requires setDisplay.
        this.hitsLeft = Math.max(0, Math.min(hitsLeft, this.hitsMax));
        sync();
    }

    /** Define o cooldown em segundos (mínimo 0). */
    public void setCooldown(int seconds) {
        this.cooldownLeft = Math.max(0, seconds);
        sync();
    }

    private void sync() {
        m_6596_();
        // The block update is sent only when the entity already has a level and that level is on
        // the server. Otherwise only the changed mark is set.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // ---- NBT + sync com o client ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Name", this.nameLine);
        tag.m_128359_("Tier", this.tierLine);
        tag.m_128405_("HitsMax", this.hitsMax);
        tag.m_128405_("HitsLeft", this.hitsLeft);
        tag.m_128405_("Cooldown", this.cooldownLeft);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.nameLine = tag.m_128461_("Name");
        this.tierLine = tag.m_128461_("Tier");
        // A load applies the same clamps, so a missing or zero HitsMax reads as 1, and HitsLeft
        // never exceeds it.
        this.hitsMax = Math.max(1, tag.m_128451_("HitsMax"));
        this.hitsLeft = Math.max(0, Math.min(tag.m_128451_("HitsLeft"), this.hitsMax));
        this.cooldownLeft = Math.max(0, tag.m_128451_("Cooldown"));
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
