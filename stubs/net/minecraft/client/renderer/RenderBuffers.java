// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers (no-op buffer sources).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import java.util.HashMap;

/**
 * Has only the main buffer source; Minecraft's crumbling and outline sources are absent.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(new BufferBuilder(256), new HashMap<>());

    public RenderBuffers() {
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
