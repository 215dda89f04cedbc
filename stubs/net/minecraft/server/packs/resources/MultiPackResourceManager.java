// Stand-in for Minecraft's net.minecraft.server.packs.resources.MultiPackResourceManager (real: later packs win; stacks in pack order).
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public class MultiPackResourceManager implements CloseableResourceManager {
	private final PackType type;
	private final List<PackResources> packs;

	public MultiPackResourceManager(PackType type, List<PackResources> packs) {
		this.type = type;
		// Pack filter sections in pack.mcmeta are not read here, unlike the game, which hides
		// files that a later pack filters out.
		this.packs = List.copyOf(packs);
	}

	@Override
	public Set<String> m_7187_() {
		Set<String> out = new LinkedHashSet<>();
		for (PackResources p : this.packs) {
			out.addAll(p.m_5698_(this.type));
		}
		return out;
	}

	@Override
	public Optional<Resource> m_213713_(ResourceLocation location) {
		for (int i = this.packs.size() - 1; i >= 0; i--) {
			PackResources p = this.packs.get(i);
			IoSupplier<InputStream> s = p.m_214146_(this.type, location);
			if (s != null) {
				return Optional.of(new Resource(p, s));
			}
		}
		return Optional.empty();
	}

	@Override
	public List<Resource> m_213829_(ResourceLocation location) {
		List<Resource> out = new ArrayList<>();
		for (PackResources p : this.packs) {
			IoSupplier<InputStream> s = p.m_214146_(this.type, location);
			if (s != null) {
				out.add(new Resource(p, s));
			}
		}
		return out;
	}

	@Override
	public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
		Map<ResourceLocation, Resource> out = new TreeMap<>();
		for (PackResources p : this.packs) {
			// Only folder packs are listed in this stub; the game lists resources from every pack.
			if (p instanceof PathPackResources pp) {
				for (String ns : p.m_5698_(this.type)) {
					pp.listResources(this.type, ns, path, (id, s) -> {
						if (filter.test(id)) {
							out.put(id, new Resource(p, s));
						}
					});
				}
			}
		}
		return out;
	}

	@Override
	public Map<ResourceLocation, List<Resource>> m_214160_(String path, Predicate<ResourceLocation> filter) {
		Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
		for (PackResources p : this.packs) {
			if (p instanceof PathPackResources pp) {
				for (String ns : p.m_5698_(this.type)) {
					pp.listResources(this.type, ns, path, (id, s) -> {
						if (filter.test(id)) {
							out.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(p, s));
						}
					});
				}
			}
		}
		return out;
	}

	@Override
	public Stream<PackResources> m_7536_() {
		return this.packs.stream();
	}

	@Override
	public void close() {
		this.packs.forEach(PackResources::close);
	}
}
