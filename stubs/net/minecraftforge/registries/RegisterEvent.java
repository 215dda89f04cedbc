// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (posted on the mod bus once per registry; DeferredRegisters fill then).
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Lacks Forge's getForgeRegistry and getVanillaRegistry. The registry is looked up by name in
 * RegistryManager, which makes an empty one if the name is new.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = RegistryManager.ACTIVE.getRegistry(registryKey.m_135782_());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (key.m_135782_().equals(registryKey.m_135782_())) ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (key.m_135782_().equals(registryKey.m_135782_())) {
            consumer.accept((name, value) -> ((ForgeRegistry<T>) registry).register(name, value));
        }
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(ResourceLocation name, T value);

        default void register(String name, T value) {
            register(new ResourceLocation(name), value);
        }
    }
}
