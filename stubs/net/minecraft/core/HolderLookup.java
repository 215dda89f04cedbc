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

		/** lookupOrThrow */
		default <T> RegistryLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) {
			return this.<T>m_7040_(key).orElseThrow(() -> new IllegalStateException("Registry " + key + " not found"));
		}
	}
}
