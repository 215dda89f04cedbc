// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (real map-backed registries; filled by Registry.register).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
	/** SOUND_EVENT */
	public static final Registry<SoundEvent> f_256894_ = new MappedRegistry<>(Registries.f_256840_);
	/** BLOCK */
	public static final DefaultedRegistry<Block> f_256975_ = new DefaultedMappedRegistry<>("air", Registries.f_256747_);
	/** ITEM */
	public static final DefaultedRegistry<Item> f_257033_ = new DefaultedMappedRegistry<>("air", Registries.f_256913_);
	/** ENTITY_TYPE */
	public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedMappedRegistry<>("pig", Registries.f_256939_);
	/** POTION */
	public static final DefaultedRegistry<Potion> f_256980_ = new DefaultedMappedRegistry<>("empty", Registries.f_256973_);

	private BuiltInRegistries() {
	}
}
