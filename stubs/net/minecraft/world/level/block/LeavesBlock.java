// Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock (plain; no game logic).
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
    public LeavesBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties p) { super(p); }
}
