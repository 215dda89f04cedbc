// Stand-in for Minecraft's net.minecraft.world.level.block.HalfTransparentBlock (plain; no game logic).
package net.minecraft.world.level.block;

public class HalfTransparentBlock extends Block {
    public HalfTransparentBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties p) { super(p); }
}
