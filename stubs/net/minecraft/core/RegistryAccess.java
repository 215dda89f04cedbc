// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (plain; the built-in registries answer).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	/** registry */
	default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
		// Always empty unless overridden; the game returns the registry it holds.
		return Optional.empty();
	}

	@Override
	default <T> Optional<HolderLookup.RegistryLookup<T>> m_7040_(ResourceKey<? extends Registry<? extends T>> key) {
		return this.<T>m_6632_(key).map(Registry::m_255303_);
	}
}
