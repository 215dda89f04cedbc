// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (real: registry name + location, interned).
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/**
 * Lacks the game's registry(), isFor() and cast() helpers.
 */
public class ResourceKey<T> {
	private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
	private final ResourceLocation f_135777_;
	private final ResourceLocation f_135778_;

	private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
		this.f_135777_ = registryName;
		this.f_135778_ = location;
	}

	/** create */
	public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return m_135790_(registry.f_135778_, location);
	}

	/** createRegistryKey */
	public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
		return m_135790_(new ResourceLocation("minecraft", "root"), location);
	}

	@SuppressWarnings("unchecked")
	private static <T> ResourceKey<T> m_135790_(ResourceLocation registryName, ResourceLocation location) {
		return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + ":" + location, k -> new ResourceKey<>(registryName, location));
	}

	/** location */
	public ResourceLocation m_135782_() {
		return this.f_135778_;
	}

	@Override
	public String toString() {
		return "ResourceKey[" + this.f_135777_ + " / " + this.f_135778_ + "]";
	}
}
