// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock (age property held).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * The base seed item is air here, where Minecraft gives wheat seeds.
 */
public class CropBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61407_;
    public CropBlock(BlockBehaviour.Properties p) { super(p); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52244_); }
    /** getAgeProperty */
    public IntegerProperty m_7959_() { return f_52244_; }
    /** getMaxAge */
    public int m_7419_() { return 7; }
    /** getAge */
    public int m_52305_(BlockState s) { return s.m_61143_(m_7959_()); }
    /** getStateForAge */
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(m_7959_(), age); }
    /** isMaxAge */
    public boolean m_52307_(BlockState s) { return m_52305_(s) >= m_7419_(); }
    /** getBaseSeedId */
    protected ItemLike m_6404_() { return net.minecraft.world.item.Items.f_41852_; }
    @Override public boolean m_7370_(LevelReader l, BlockPos p, BlockState s) { return !m_52307_(s); }
    @Override public boolean m_214167_(Level l, RandomSource r, BlockPos p, BlockState s) { return true; }
    /**
     * Does nothing here, where Minecraft advances the crop's age.
     */
    @Override public void m_214148_(ServerLevel l, RandomSource r, BlockPos p, BlockState s) { }
}
