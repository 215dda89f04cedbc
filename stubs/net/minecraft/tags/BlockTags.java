// Stand-in for Minecraft's net.minecraft.tags.BlockTags (constants).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> f_13029_ = create("srg/f_13029_");
	public static final TagKey<Block> f_144274_ = create("srg/f_144274_");

	private BlockTags() {
	}

	private static TagKey<Block> create(String name) {
		// Tag ids here are srg/ names under the minecraft namespace, not the game's tag ids.
		return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
	}
}
