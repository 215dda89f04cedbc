// Stand-in for Minecraft's net.minecraft.world.level.block.BonemealableBlock (plain; no game logic).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /** isValidBonemealTarget */
    boolean m_7370_(LevelReader l, BlockPos p, BlockState s);
    /** isBonemealSuccess */
    boolean m_214167_(Level l, RandomSource r, BlockPos p, BlockState s);
    /** performBonemeal */
    void m_214148_(ServerLevel l, RandomSource r, BlockPos p, BlockState s);
}
