// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderCall (plain).
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    /** execute */
    void m_83909_();
}
