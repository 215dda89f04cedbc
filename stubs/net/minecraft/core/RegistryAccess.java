// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (plain; the built-in registries answer).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
	RegistryAccess f_243945_ = new RegistryAccess() {
	};

	/** registry */
	default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
		return Optional.empty();
	}

	/** registryOrThrow */
	default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
		return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
	}

	@Override
	default <T> Optional<HolderLookup.RegistryLookup<T>> m_7040_(ResourceKey<? extends Registry<? extends T>> key) {
		return this.<T>m_6632_(key).map(Registry::m_255303_);
	}

	interface Frozen extends RegistryAccess {
	}
}
