// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry (working: insertion-ordered maps both ways).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    /**
     * Never set in this stub, so it stays null, and getValue and getKey give null for unknown
     * entries. In Forge, defaulted registries such as items and blocks fall back to air.
     */
    private ResourceLocation defaultKey;

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        // No lock or freeze is checked, so values can be added at any time, unlike Forge, which
        // rejects registration once the registry is locked.
        if (value == null) throw new NullPointerException("Can't register null object " + key + " in " + name);
        V old = byName.get(key);
        if (old != null && old != value) {
            throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        }
        byName.put(key, value);
        byValue.put(value, key);
        // Forge's registries and the vanilla ones are one store: items, blocks and the rest are
        // found by id through BuiltInRegistries too (item stacks on the wire, lookups by name).
        Registry<V> vanilla = vanilla();
        if (vanilla != null && !vanilla.m_7804_(key)) Registry.m_122965_(vanilla, key, value);
    }

    @SuppressWarnings("unchecked")
    private Registry<V> vanilla() {
        for (Registry<?> r : java.util.List.of(BuiltInRegistries.f_257033_, BuiltInRegistries.f_256975_,
                BuiltInRegistries.f_256780_, BuiltInRegistries.f_256894_, BuiltInRegistries.f_256980_)) {
            if (r.m_123023_().equals(key)) return (Registry<V>) r;
        }
        return null;
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byName.containsKey(key);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized boolean isEmpty() {
        return byName.isEmpty();
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        V v = key == null ? null : byName.get(key);
        if (v == null && defaultKey != null) v = byName.get(defaultKey);
        return v;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation k = byValue.get(value);
        return k != null ? k : defaultKey;
    }

    @Override
    public synchronized Optional<ResourceKey<V>> getResourceKey(V value) {
        ResourceLocation k = byValue.get(value);
        return k == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, k));
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byName.keySet()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableList(new java.util.ArrayList<>(byName.values()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> e : byName.entrySet()) {
            out.add(Map.entry(ResourceKey.m_135785_(key, e.getKey()), e.getValue()));
        }
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    /** Removes every entry (used by GameData.revertToFrozen only when a test asks). */
    synchronized void clear() {
        byName.clear();
        byValue.clear();
    }
}
