// Stand-in for Minecraft's net.minecraft.world.level.block.SandBlock (plain; no game logic).
package net.minecraft.world.level.block;

public class SandBlock extends FallingBlock {
    private final int dustColor;
    public SandBlock(int dustColor, net.minecraft.world.level.block.state.BlockBehaviour.Properties p) { super(p); this.dustColor = dustColor; }
}
