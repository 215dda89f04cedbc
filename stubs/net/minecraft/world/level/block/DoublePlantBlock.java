// Stand-in for Minecraft's net.minecraft.world.level.block.DoublePlantBlock (plain; no game logic).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The half property is never added to the state definition here, unlike Minecraft.
 */
public class DoublePlantBlock extends BushBlock {
    public static final EnumProperty<DoubleBlockHalf> f_52858_ = net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61401_;
    public DoublePlantBlock(BlockBehaviour.Properties p) { super(p); }
}
