// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader (no-op).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
