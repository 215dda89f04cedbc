// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils (UUID/BlockPos helpers real; block states plain).
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
	private NbtUtils() {
	}

	/** createUUID */
	public static IntArrayTag m_129226_(UUID uuid) {
		long most = uuid.getMostSignificantBits();
		long least = uuid.getLeastSignificantBits();
		return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
	}

	/** loadUUID */
	public static UUID m_129233_(Tag tag) {
		if (!(tag instanceof IntArrayTag a) || a.m_128648_().length != 4) {
			throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4");
		}
		int[] i = a.m_128648_();
		return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
	}

	/** readBlockPos */
	public static BlockPos m_129239_(CompoundTag tag) {
		return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
	}

	/** writeBlockPos */
	public static CompoundTag m_129224_(BlockPos pos) {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("X", pos.m_123341_());
		tag.m_128405_("Y", pos.m_123342_());
		tag.m_128405_("Z", pos.m_123343_());
		return tag;
	}

	/** readBlockState (plain: block states are not rebuilt) */
	public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
		return null;
	}
}
