// Stand-in for Minecraft's net.minecraft.core.HolderLookup (plain).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
	interface RegistryLookup<T> extends HolderLookup<T> {
		/** key */
		ResourceKey<? extends Registry<? extends T>> m_254879_();
	}

	interface Provider {
		/** lookup */
		<T> Optional<RegistryLookup<T>> m_7040_(ResourceKey<? extends Registry<? extends T>> key);
	}
}
