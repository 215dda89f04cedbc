// Stand-in for Minecraft's net.minecraft.client.renderer.PostChain (no GL; keeps its name and named targets).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads no passes from the location. Nothing is ever added to the target map, so getTempTarget
 * returns null for every name.
 */
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final String name;
    private final Map<String, RenderTarget> customRenderTargets = new HashMap<>();

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screenTarget, ResourceLocation location)
            throws IOException {
        this.screenTarget = screenTarget;
        this.name = location == null ? "" : location.toString();
    }

    /** getName */
    public final String m_110022_() {
        return name;
    }

    /** getTempTarget */
    public RenderTarget m_110036_(String target) {
        return customRenderTargets.get(target);
    }

    @Override
    public void close() {
    }
}
