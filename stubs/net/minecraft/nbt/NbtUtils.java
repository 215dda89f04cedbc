// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (UUID/BlockPos helpers real; block states plain).
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
	private NbtUtils() {
	}

	/** readBlockState (plain: block states are not rebuilt) */
	public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
		return null;
	}
}
