// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultedVertexConsumer (plain).
package com.mojang.blaze3d.vertex;

public abstract class DefaultedVertexConsumer implements VertexConsumer {
    protected boolean f_85824_;

    /** defaultColor */
    @Override
    public void m_7404_(int r, int g, int b, int a) {
        // Flag only; the color is dropped.
        f_85824_ = true;
    }

    /** unsetDefaultColor */
    @Override
    public void m_141991_() {
        f_85824_ = false;
    }
}
