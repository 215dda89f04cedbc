// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator (no-op).
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder;

    public Tesselator(int capacity) {
        builder = new BufferBuilder(capacity);
    }

    public Tesselator() {
        this(2097152);
    }

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** end */
    public void m_85914_() {
        // The buffer is discarded here, not drawn.
        builder.m_231175_();
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }
}
