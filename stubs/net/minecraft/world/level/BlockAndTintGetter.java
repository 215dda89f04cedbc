// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter (plain; no game logic).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
