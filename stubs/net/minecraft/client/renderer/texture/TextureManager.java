// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager (a map of textures; no GL).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager implements AutoCloseable {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    /** register */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** register(String, DynamicTexture): a new dynamic location */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixRegister.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation(String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, n));
        m_118495_(location, texture);
        return location;
    }

    /** getTexture (a SimpleTexture is made for an unknown location) */
    public AbstractTexture m_118506_(ResourceLocation location) {
        // Stores a new SimpleTexture unloaded; the game loads its image, falling back to the
        // missing texture.
        return byPath.computeIfAbsent(location, SimpleTexture::new);
    }

    /** getTexture with a default */
    public AbstractTexture m_174786_(ResourceLocation location, AbstractTexture fallback) {
        return byPath.getOrDefault(location, fallback);
    }

    /** preload */
    public java.util.concurrent.CompletableFuture<Void> m_118501_(ResourceLocation location, java.util.concurrent.Executor executor) {
        // Runs at once and ignores the executor; the game loads on it.
        m_118506_(location);
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    /** release */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture t = byPath.remove(location);
        if (t != null) t.close();
    }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }
}
