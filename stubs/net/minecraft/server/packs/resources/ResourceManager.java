// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (plain; Empty finds nothing).
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager extends ResourceProvider {
	/** getNamespaces */
	Set<String> m_7187_();

	/** getResourceStack */
	List<Resource> m_213829_(ResourceLocation location);

	/** listResources */
	Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);

	/** listResourceStacks */
	Map<ResourceLocation, List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter);

	/** listPacks */
	Stream<PackResources> m_7536_();

	enum Empty implements ResourceManager {
		INSTANCE;

		@Override
		public Set<String> m_7187_() {
			return Set.of();
		}

		@Override
		public Optional<Resource> m_213713_(ResourceLocation location) {
			return Optional.empty();
		}

		@Override
		public List<Resource> m_213829_(ResourceLocation location) {
			return List.of();
		}

		@Override
		public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
			return Map.of();
		}

		@Override
		public Map<ResourceLocation, List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter) {
			return Map.of();
		}

		@Override
		public Stream<PackResources> m_7536_() {
			return Stream.of();
		}
	}
}
