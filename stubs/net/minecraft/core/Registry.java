// Stand-in for Minecraft's net.minecraft.core.Registry (a registry of values by ResourceLocation; see MappedRegistry).
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	/** key */
	ResourceKey<? extends Registry<T>> m_123023_();

	/** getKey */
	ResourceLocation m_7981_(T value);

	/** getResourceKey */
	Optional<ResourceKey<T>> m_7854_(T value);

	/** getId */
	int m_7447_(T value);

	/** byId */
	T m_7942_(int id);

	/** get(ResourceKey) */
	T m_6246_(ResourceKey<T> key);

	/** get(ResourceLocation) */
	T m_7745_(ResourceLocation id);

	/** getOptional(ResourceLocation) */
	default Optional<T> m_6612_(ResourceLocation id) {
		return Optional.ofNullable(m_7745_(id));
	}

	/** keySet */
	Set<ResourceLocation> m_6566_();

	/** entrySet */
	Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

	/** containsKey */
	boolean m_7804_(ResourceLocation id);

	/** size */
	int m_13562_();

	/** wrapAsHolder */
	Holder<T> m_263177_(T value);

	/** getHolder(ResourceKey) */
	Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

	/** asLookup */
	HolderLookup.RegistryLookup<T> m_255303_();

	/** register(Registry, ResourceLocation, T) */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
		((MappedRegistry) registry).m_255290_(id, value);
		return value;
	}
}
