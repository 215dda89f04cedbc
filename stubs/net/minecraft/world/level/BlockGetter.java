// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter (plain; no game logic).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter extends LevelHeightAccessor {
    /** getBlockEntity */
    BlockEntity m_7702_(BlockPos pos);
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);
    /** getFluidState */
    default net.minecraft.world.level.material.FluidState m_6425_(BlockPos pos) { return net.minecraft.world.level.material.FluidState.EMPTY; }
    /** clip */
    default BlockHitResult m_45547_(ClipContext ctx) {
        // Tests no blocks along the ray, unlike Minecraft's clip, so the result always lies at the
        // ray's end.
        net.minecraft.world.phys.Vec3 d = ctx.m_45694_().m_82546_(ctx.m_45702_());
        return BlockHitResult.m_82426_(ctx.m_45693_(), net.minecraft.core.Direction.m_122366_(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.m_274446_(ctx.m_45693_()));
    }
}
