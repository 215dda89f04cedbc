// Stand-in for Minecraft's net.minecraft.core.HolderGetter (plain lookup of holders by key).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
	/** get(ResourceKey) */
	Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);

	interface Provider {
		/** lookup */
		<T> Optional<HolderGetter<T>> m_254993_(ResourceKey<? extends Registry<? extends T>> key);
	}
}
