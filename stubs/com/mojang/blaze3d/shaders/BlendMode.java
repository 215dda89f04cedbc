// Stand-in for Minecraft's com.mojang.blaze3d.shaders.BlendMode (plain; apply is a no-op).
package com.mojang.blaze3d.shaders;

public class BlendMode {
    private final boolean opaque;

    /** Opaque (no blending). */
    public BlendMode() {
        this.opaque = true;
    }

    public BlendMode(int srcFactor, int dstFactor, int func) {
        this.opaque = false;
    }

    public BlendMode(int srcColor, int dstColor, int srcAlpha, int dstAlpha, int func) {
        this.opaque = false;
    }

    /** apply */
    public void m_85526_() {
    }

    /** lastApplied: mojmap name that the mixin BlendModeEscAccessor names (a refmap maps it to SRG in a real build) */
    private static BlendMode lastApplied;
}
