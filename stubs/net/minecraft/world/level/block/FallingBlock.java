// Stand-in for Minecraft's net.minecraft.world.level.block.FallingBlock (plain; no game logic).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties p) { super(p); }
}
