// Stand-in for Minecraft's net.minecraft.stats.Stats (constants).
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class Stats {
	/** ITEM_USED */
	public static final StatType<Item> f_12982_ = new StatType<>(BuiltInRegistries.f_257033_);
}
