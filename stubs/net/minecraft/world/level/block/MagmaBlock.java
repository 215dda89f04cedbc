// Stand-in for Minecraft's net.minecraft.world.level.block.MagmaBlock (plain; no game logic).
package net.minecraft.world.level.block;

public class MagmaBlock extends Block {
    public MagmaBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties p) { super(p); }
}
