// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor (plain; no game logic).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * scheduleTick here drops the delay, which Minecraft uses to time the tick.
 */
public interface LevelAccessor extends LevelReader {
    /** setBlock */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    /** getRandom */
    net.minecraft.util.RandomSource m_213780_();
    /** getServer */
    net.minecraft.server.MinecraftServer m_7654_();
    /** scheduleTick */
    default void m_186460_(BlockPos pos, net.minecraft.world.level.block.Block b, int delay) { if (this instanceof net.minecraft.server.level.ServerLevel sl) sl.m_183326_().schedule(pos, b); }
}
