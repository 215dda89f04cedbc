// Stand-in for Forge's net.minecraftforge.registries.RegistryObject (get() looks the name up in its registry once registration was posted).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Lacks Forge's getHolder, optional, orElseGet and orElseThrow. It reads the value from its
 * registry on every call instead of keeping a reference that is filled once registration runs.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation name, ForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, RegistryManager.ACTIVE.getRegistry(registry.getRegistryKey()));
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name,
            ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, RegistryManager.ACTIVE.getRegistry(registryKey));
    }

    @SuppressWarnings("unchecked")
    private T value() {
        return registry.containsKey(name) ? (T) registry.getValue(name) : null;
    }

    /** The registered object; throws as Forge does while its registration has not been posted. */
    @Override
    public T get() {
        T v = value();
        Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) (Object) registry.getRegistryKey(), name);
    }

    public boolean isPresent() {
        return value() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = value();
        if (v != null) consumer.accept(v);
    }

    public Optional<T> filter(java.util.function.Predicate<? super T> predicate) {
        return Optional.ofNullable(value()).filter(predicate);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return Optional.ofNullable(value()).map(mapper);
    }

    public T orElse(T other) {
        T v = value();
        return v != null ? v : other;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> r && r.name.equals(name) && r.registry == registry;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject{" + name + "}";
    }
}
