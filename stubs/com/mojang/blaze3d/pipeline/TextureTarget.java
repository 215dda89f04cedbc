// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.TextureTarget (sizes kept; no GL).
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onMac) {
        super(useDepth);
        m_83941_(width, height, onMac);
    }
}
