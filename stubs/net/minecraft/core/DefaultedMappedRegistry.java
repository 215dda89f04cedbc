// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry (a MappedRegistry with a default key; plain: null when absent).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
	private final ResourceLocation defaultKey;

	public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
		super(key);
		this.defaultKey = new ResourceLocation(defaultKey);
	}

	@Override
	public ResourceLocation m_122315_() {
		return this.defaultKey;
	}
}
