// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess (plain; no game logic).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos f_187604_;
    protected ChunkAccess(ChunkPos pos) { this.f_187604_ = pos; }
    /** getPos */
    public ChunkPos m_7697_() { return f_187604_; }
    /** setBlockState */
    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moved);
}
