// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad (vertex data holder).
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
    /** vertices */
    protected final int[] f_111292_;
    /** tintIndex */
    protected final int f_111293_;

    public BakedQuad(int[] vertices, int tintIndex) {
        this.f_111292_ = vertices;
        this.f_111293_ = tintIndex;
    }

    /** getVertices */
    public int[] m_111303_() {
        return f_111292_;
    }
}
