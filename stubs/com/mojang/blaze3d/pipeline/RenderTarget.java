// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget (sizes kept; no GL).
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;

    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** viewWidth */
    public int f_83917_;
    /** viewHeight */
    public int f_83918_;
    /** useDepth */
    public final boolean f_83919_;
    /** frameBufferId */
    public int f_83920_ = -1;
    /** colorTextureId */
    protected int f_83923_ = -1;
    /** depthBufferId */
    protected int f_83924_ = -1;
    /** filterMode */
    public int f_83922_;
    private final float[] clearColor = {1.0F, 1.0F, 1.0F, 0.0F};
    private boolean stencilEnabled;

    public RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    /** resize */
    public void m_83941_(int width, int height, boolean onMac) {
        m_83950_(width, height, onMac);
    }

    /** destroyBuffers */
    public void m_83930_() {
        f_83920_ = -1;
        f_83923_ = -1;
        f_83924_ = -1;
    }

    /** copyDepthFrom */
    public void m_83945_(RenderTarget other) { }

    /** createBuffers */
    public void m_83950_(int width, int height, boolean onMac) {
        this.f_83917_ = width;
        this.f_83918_ = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        // Ids come from a static counter here, not from GL object generation as in Minecraft.
        this.f_83920_ = nextId++;
        this.f_83923_ = nextId++;
        this.f_83924_ = nextId++;
    }

    /** setFilterMode */
    public void m_83936_(int mode) { this.f_83922_ = mode; }
    /** bindWrite */
    public void m_83947_(boolean setViewport) { }

    /** setClearColor */
    public void m_83931_(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    /** clear */
    public void m_83954_(boolean onMac) { }
    /** getColorTextureId */
    public int m_83975_() { return f_83923_; }
    /** getDepthTextureId */
    public int m_83980_() { return f_83924_; }

    public void enableStencil() { stencilEnabled = true; }
    public boolean isStencilEnabled() { return stencilEnabled; }
}
