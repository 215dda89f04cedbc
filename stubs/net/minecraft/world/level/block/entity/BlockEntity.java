// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (type, position and state held).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * setChanged does nothing here, where Minecraft marks the chunk as needing a save and updates
 * neighbours.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.f_58858_ = pos.m_7949_(); this.blockState = state; }
    /** load */
    public void m_142466_(CompoundTag tag) { }
    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) { }
    /** saveWithoutMetadata */
    public final CompoundTag m_187482_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    /** getUpdateTag */
    public CompoundTag m_5995_() { return new CompoundTag(); }
    /** getUpdatePacket */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() { return null; }
    /** setChanged */
    public void m_6596_() { }
    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }
    /** getBlockState */
    public BlockState m_58900_() { return blockState; }
}
