// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture (an id; no GL).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.TextureUtil;

public abstract class AbstractTexture implements AutoCloseable {
    /** id */
    protected int f_117950_ = -1;
    /** blur */
    protected boolean f_117951_;
    /** mipmap */
    protected boolean f_117952_;

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        this.f_117951_ = blur;
        this.f_117952_ = mipmap;
    }

    /** getId */
    public int m_117963_() {
        if (f_117950_ == -1) f_117950_ = TextureUtil.generateTextureId();
        return f_117950_;
    }

    /** releaseId */
    public void m_117964_() {
        // Only forgets the id; the game also deletes the GL texture.
        f_117950_ = -1;
    }

    @Override
    public void close() {
    }
}
