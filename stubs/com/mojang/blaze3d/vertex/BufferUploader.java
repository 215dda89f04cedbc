// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader (no-op).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** reset */
    public static void m_166835_() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }

    /** draw */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
    }
}
