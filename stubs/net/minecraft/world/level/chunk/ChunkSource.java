// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkSource (every chunk counts as loaded; holds no blocks).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkSource {
    /** getChunk(x, z, status, load): an empty chunk, so readiness checks go on */
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load) {
        return new ChunkAccess(new ChunkPos(x, z)) {
            @Override public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) { return null; }
            @Override public BlockEntity m_7702_(BlockPos pos) { return null; }
            @Override public BlockState m_8055_(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }
        };
    }
}
