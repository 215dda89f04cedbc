// Stand-in for Minecraft's net.minecraft.core.MappedRegistry (real: an insertion-ordered map of id -> value).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements WritableRegistry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
	private final List<T> byIndex = new ArrayList<>();
	private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/** register(ResourceLocation, T): data flows through here (see Registry.register). */
	public synchronized Holder.Reference<T> m_255290_(ResourceLocation id, T value) {
		// A repeated id replaces the old value here, and taking the old value out of byIndex moves
		// every later value's numeric id down by one. Minecraft instead throws an
		// IllegalStateException on a duplicate key or value. It also throws when a frozen registry
		// is written to, and this stub makes no freeze check.
		T old = this.byId.put(id, value);
		if (old != null) {
			this.byValue.remove(old);
			this.byIndex.remove(old);
		}
		this.byValue.put(value, id);
		this.byIndex.add(value);
		return holder(value);
	}

	/** register(ResourceKey, T, Lifecycle) */
	public Holder.Reference<T> m_255290_(ResourceKey<T> key, T value, Object lifecycle) {
		return m_255290_(key.m_135782_(), value);
	}

	private Holder.Reference<T> holder(T value) {
		return this.holders.computeIfAbsent(value, v -> new Holder.Reference<>(ResourceKey.m_135785_(this.key, this.byValue.get(v)), v));
	}

	@Override
	public ResourceKey<? extends Registry<T>> m_123023_() {
		return this.key;
	}

	@Override
	public ResourceLocation m_7981_(T value) {
		return this.byValue.get(value);
	}

	@Override
	public Optional<ResourceKey<T>> m_7854_(T value) {
		ResourceLocation id = this.byValue.get(value);
		return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(this.key, id));
	}

	@Override
	public int m_7447_(T value) {
		return this.byIndex.indexOf(value);
	}

	@Override
	public T m_7942_(int id) {
		return id >= 0 && id < this.byIndex.size() ? this.byIndex.get(id) : null;
	}

	@Override
	public T m_6246_(ResourceKey<T> key) {
		return key == null ? null : this.byId.get(key.m_135782_());
	}

	@Override
	public T m_7745_(ResourceLocation id) {
		return id == null ? null : this.byId.get(id);
	}

	@Override
	public Set<ResourceLocation> m_6566_() {
		return Collections.unmodifiableSet(this.byId.keySet());
	}

	@Override
	public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
		// Returns a fresh copy, so registrations made afterwards do not show up in it; Minecraft
		// returns an unmodifiable live view.
		return this.byId.entrySet().stream()
				.collect(Collectors.toMap(e -> ResourceKey.m_135785_(this.key, e.getKey()), Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new))
				.entrySet();
	}

	@Override
	public boolean m_7804_(ResourceLocation id) {
		return this.byId.containsKey(id);
	}

	@Override
	public int m_13562_() {
		return this.byId.size();
	}

	@Override
	public Holder<T> m_263177_(T value) {
		return this.byValue.containsKey(value) ? holder(value) : Holder.m_205709_(value);
	}

	@Override
	public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
		T value = m_6246_(key);
		return value == null ? Optional.empty() : Optional.of(holder(value));
	}

	@Override
	public HolderLookup.RegistryLookup<T> m_255303_() {
		MappedRegistry<T> self = this;
		return new HolderLookup.RegistryLookup<>() {
			@Override
			public ResourceKey<? extends Registry<? extends T>> m_254879_() {
				return self.key;
			}

			@Override
			public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
				return self.m_203636_(key);
			}
		};
	}

	@Override
	public Iterator<T> iterator() {
		return Collections.unmodifiableList(new ArrayList<>(this.byIndex)).iterator();
	}

	@Override
	public String toString() {
		return "Registry[" + this.key + "]";
	}
}
