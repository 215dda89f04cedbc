// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityProvider (base Forge gives Entity etc.; attached capabilities can be put in).
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B extends ICapabilityProviderImpl<B>> implements ICapabilityProviderImpl<B> {
    private final Map<Capability<?>, LazyOptional<?>> attached = new ConcurrentHashMap<>();

    protected CapabilityProvider(Class<B> baseClass) {
    }

    protected CapabilityProvider() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Nothing in this stub fills attached, so this gives empty every time, where Forge answers
        // from capabilities attached through AttachCapabilitiesEvent.
        LazyOptional<?> v = attached.get(cap);
        return v == null ? LazyOptional.empty() : v.cast();
    }

    public void invalidateCaps() {
        for (LazyOptional<?> v : attached.values()) v.invalidate();
    }
}
