// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexMultiConsumer (no-op).
package com.mojang.blaze3d.vertex;

public class VertexMultiConsumer {
    /** create */
    public static VertexConsumer m_86168_(VertexConsumer a, VertexConsumer b) {
        return a;
    }
}
