// Stand-in for Minecraft's net.minecraft.world.level.block.BushBlock (plain; no game logic).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * mayPlaceOn accepts any ground here; Minecraft allows only dirt and farmland.
 */
public class BushBlock extends Block {
    public BushBlock(BlockBehaviour.Properties p) { super(p); }
    /** mayPlaceOn */
    protected boolean m_6266_(BlockState s, BlockGetter l, BlockPos p) { return true; }
}
