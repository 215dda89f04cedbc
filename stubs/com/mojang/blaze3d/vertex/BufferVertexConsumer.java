// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferVertexConsumer (no-op element writes).
package com.mojang.blaze3d.vertex;

public interface BufferVertexConsumer extends VertexConsumer {
    /** putFloat */
    default void m_5832_(int index, float value) {
    }

    /** nextElement */
    default void m_5751_() {
    }
}
